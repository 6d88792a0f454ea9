/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** A message with a MessageHeader before its payload. */
public class ServiceMessage extends Message {
    private final MessageHeader header;

    public ServiceMessage(Message message) {
        super(message.getData(), message.getHandles());
        header = MessageHeader.read(message.getData());
    }

    public MessageHeader getHeader() {
        return header;
    }

    public Message getPayload() {
        ByteBuffer data = getData().duplicate();
        data.position(MessageHeader.SIZE);
        return new Message(data.slice(), new ArrayList<>(getHandles()));
    }
}
