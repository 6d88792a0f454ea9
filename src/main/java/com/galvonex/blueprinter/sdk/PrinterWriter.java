/*
 * Buffers printer command bytes in memory, starting each new buffer with the initialize command.
 * reset replaces the buffer, and write recreates it first when it is null.
 */
package com.galvonex.blueprinter.sdk;

import com.galvonex.blueprinter.sdk.escpos.Commands;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class PrinterWriter {
    private ByteArrayOutputStream buffer;
    private int capacity;

    public PrinterWriter() throws IOException {
        this(255);
    }

    public PrinterWriter(int capacity) throws IOException {
        // Capacity is clamped to 1 to 255: for example, 0 or 300 become 255, while 100 stays 100.
        if (capacity > 0 && capacity <= 255) {
            this.capacity = capacity;
        } else {
            this.capacity = 255;
        }
        reset();
    }

    public void reset() throws IOException {
        this.buffer = new ByteArrayOutputStream();
        write(Commands.initializePrinter());
    }

    public void write(byte[] bytes) throws IOException {
        if (this.buffer == null) {
            reset();
        }
        this.buffer.write(bytes);
    }
}
