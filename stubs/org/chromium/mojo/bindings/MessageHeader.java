/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import java.nio.ByteBuffer;

/** Header of a service message: its type (method ordinal) and flags. */
public class MessageHeader {
    static final int SIZE = 24;

    private final int type;
    private final int flags;

    public MessageHeader(int type) {
        this(type, 0);
    }

    public MessageHeader(int type, int flags) {
        this.type = type;
        this.flags = flags;
    }

    static MessageHeader read(ByteBuffer data) {
        if (data.limit() < SIZE || data.getInt(0) != SIZE) {
            throw new DeserializationException("bad message header");
        }
        return new MessageHeader(data.getInt(12), data.getInt(16));
    }

    void write(ByteBuffer data) {
        data.putInt(0, SIZE);
        data.putInt(4, 1);
        data.putInt(8, 0);
        data.putInt(12, type);
        data.putInt(16, flags);
    }

    public int getType() {
        return type;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /** Whether the flags are exactly the expected ones. */
    public boolean validateHeader(int expectedFlags) {
        return flags == expectedFlags;
    }
}
