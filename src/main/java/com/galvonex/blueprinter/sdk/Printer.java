package com.galvonex.blueprinter.sdk;

/**
 * Where PrinterWrite sends the ESC/POS bytes of a print job, block by block.
 */
public interface Printer {

    /**
     * @return whether the bytes were taken
     */
    boolean write(byte[] bytes);
}
