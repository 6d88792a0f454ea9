package com.galvonex.blueprinter.sdk;

/**
 * A printer with no device behind it: it takes no bytes.
 */
public class DefaultPrinter implements Printer {

    @Override
    public boolean write(byte[] bytes) {
        return false;
    }
}
