/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import org.chromium.mojo.system.Handle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/** Bytes of a message and its handles. */
public class Message {
    private final ByteBuffer data;
    private final List<? extends Handle> handles;

    public Message(ByteBuffer data, List<? extends Handle> handles) {
        this.data = data.order(ByteOrder.LITTLE_ENDIAN);
        this.handles = handles;
    }

    public ByteBuffer getData() {
        return data;
    }

    public List<? extends Handle> getHandles() {
        return handles;
    }

    public ServiceMessage asServiceMessage() {
        return new ServiceMessage(this);
    }
}
