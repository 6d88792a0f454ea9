package com.inuker.bluetooth.library.utils;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): byte array helpers.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * len bytes from offset.
     */
    public static byte[] get(byte[] bytes, int offset, int len) {
        byte[] result = new byte[len];
        System.arraycopy(bytes, offset, result, 0, len);
        return result;
    }
}
