/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import org.chromium.mojo.system.Core;

import java.util.ArrayList;

/** A mojo struct: encodes its fields; serialize makes a message of it, optionally with a header. */
public abstract class Struct {
    private final int encodedBaseSize;
    private final int version;

    protected Struct(int encodedBaseSize, int version) {
        this.encodedBaseSize = encodedBaseSize;
        this.version = version;
    }

    protected abstract void encode(Encoder encoder);

    public Message serialize(Core core) {
        Encoder encoder = new Encoder(0);
        encode(encoder);
        return new Message(encoder.finish(), new ArrayList<>());
    }

    public ServiceMessage serializeWithHeader(Core core, MessageHeader header) {
        Encoder encoder = new Encoder(MessageHeader.SIZE);
        encode(encoder);
        java.nio.ByteBuffer data = encoder.finish();
        header.write(data);
        return new ServiceMessage(new Message(data, new ArrayList<>()));
    }
}
