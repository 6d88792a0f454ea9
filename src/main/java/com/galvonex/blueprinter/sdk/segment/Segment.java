package com.galvonex.blueprinter.sdk.segment;

import com.galvonex.blueprinter.sdk.Printer;

/**
 * ESC/POS bytes of one piece of a print job.
 */
public class Segment {
    private final byte[] bytes;

    public Segment(byte[] bytes) {
        this.bytes = bytes;
    }

    public void writeTo(Printer printer) {
        printer.write(bytes);
    }
}
