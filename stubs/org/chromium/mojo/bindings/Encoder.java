/* Stand-in for Chromium's mojo Java bindings: structs are laid out in a little-endian buffer (8-byte header, then fields at their offsets, strings as pointers to arrays); there is no mojo IPC system here. */
package org.chromium.mojo.bindings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Writes a struct into a growing little-endian buffer; nested data is appended 8-byte aligned. */
public class Encoder {
    private static final class State {
        ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        int end;

        void ensure(int size) {
            if (size > buffer.capacity()) {
                ByteBuffer bigger = ByteBuffer.allocate(Math.max(size, buffer.capacity() * 2))
                    .order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(0);
                buffer.limit(end);
                bigger.put(buffer);
                buffer = bigger;
                buffer.clear();
            }
        }

        int allocate(int size) {
            int start = (end + 7) & ~7;
            end = start + size;
            ensure(end);
            return start;
        }
    }

    private final State state;
    private final int base;

    Encoder(int startOffset) {
        state = new State();
        state.end = startOffset;
        base = 0;
    }

    private Encoder(State state, int base) {
        this.state = state;
        this.base = base;
    }

    /** Allocates the struct of the header and returns the encoder of its fields. */
    public Encoder getEncoderAtDataOffset(DataHeader header) {
        int start = state.allocate(header.size);
        state.buffer.putInt(start, header.size);
        state.buffer.putInt(start + 4, header.elementsOrVersion);
        return new Encoder(state, start);
    }

    public void encode(long value, int offset) {
        state.buffer.putLong(base + offset, value);
    }

    public void encode(int value, int offset) {
        state.buffer.putInt(base + offset, value);
    }

    public void encode(double value, int offset) {
        state.buffer.putDouble(base + offset, value);
    }

    public void encode(float value, int offset) {
        state.buffer.putFloat(base + offset, value);
    }

    public void encode(boolean value, int offset, int bit) {
        byte b = state.buffer.get(base + offset);
        b = (byte) (value ? b | (1 << bit) : b & ~(1 << bit));
        state.buffer.put(base + offset, b);
    }

    /** A string as a pointer (relative offset) to an array header and its UTF-8 bytes. */
    public void encode(String value, int offset, boolean nullable) {
        if (value == null) {
            if (!nullable) {
                throw new IllegalArgumentException("null for a non-nullable string");
            }
            state.buffer.putLong(base + offset, 0);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int start = state.allocate(DataHeader.HEADER_SIZE + bytes.length);
        state.buffer.putInt(start, DataHeader.HEADER_SIZE + bytes.length);
        state.buffer.putInt(start + 4, bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            state.buffer.put(start + DataHeader.HEADER_SIZE + i, bytes[i]);
        }
        state.buffer.putLong(base + offset, start - (base + offset));
    }

    ByteBuffer finish() {
        ByteBuffer out = state.buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        out.position(0);
        out.limit((state.end + 7) & ~7);
        return out.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
