/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads a struct written by Encoder, checking sizes and versions. */
public class Decoder {
    private static final int MAX_DEPTH = 100;

    private final ByteBuffer data;
    private final int base;
    private int depth;

    public Decoder(Message message) {
        this(message.getData(), 0);
    }

    private Decoder(ByteBuffer data, int base) {
        this.data = data;
        this.base = base;
    }

    public void increaseStackDepth() {
        if (++depth > MAX_DEPTH) {
            throw new DeserializationException("nested too deep");
        }
    }

    public void decreaseStackDepth() {
        depth--;
    }

    /** The struct's header, if its version is known and it is at least that version's size. */
    public DataHeader readAndValidateDataHeader(DataHeader[] versions) {
        check(base, DataHeader.HEADER_SIZE);
        DataHeader header = new DataHeader(data.getInt(base), data.getInt(base + 4));
        check(base, header.size);
        for (int i = versions.length - 1; i >= 0; i--) {
            DataHeader v = versions[i];
            if (header.elementsOrVersion >= v.elementsOrVersion) {
                // This stub accepts any size at or above the matched version's size, while the
                // mojo library's decoder requires the exact size for a version it lists.
                if (header.size < v.size) {
                    throw new DeserializationException("struct too small for its version");
                }
                return header;
            }
        }
        throw new DeserializationException("unknown struct version");
    }

    private void check(int offset, int size) {
        if (offset < 0 || size < 0 || offset + size > data.limit()) {
            throw new DeserializationException("out of bounds");
        }
    }

    public long readLong(int offset) {
        check(base + offset, 8);
        return data.getLong(base + offset);
    }

    public int readInt(int offset) {
        check(base + offset, 4);
        return data.getInt(base + offset);
    }

    public double readDouble(int offset) {
        check(base + offset, 8);
        return data.getDouble(base + offset);
    }

    public float readFloat(int offset) {
        check(base + offset, 4);
        return data.getFloat(base + offset);
    }

    public boolean readBoolean(int offset, int bit) {
        check(base + offset, 1);
        return (data.get(base + offset) & (1 << bit)) != 0;
    }

    public String readString(int offset, boolean nullable) {
        long pointer = readLong(offset);
        if (pointer == 0) {
            if (!nullable) {
                throw new DeserializationException("null for a non-nullable string");
            }
            return null;
        }
        int start = (int) (base + offset + pointer);
        check(start, DataHeader.HEADER_SIZE);
        int length = data.getInt(start + 4);
        // This stub does not check the array header's size field against the length, and it claims
        // no memory, so it lets overlapping or backward pointers through, which the mojo library's
        // decoder rejects.
        check(start + DataHeader.HEADER_SIZE, length);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = data.get(start + DataHeader.HEADER_SIZE + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
