package com.alnedex.print.util;

import java.nio.charset.Charset;

/**
 * Text to the printer's bytes. The printer reads Chinese text as GBK.
 */
public class StringUtil {

    public static final Charset PRINTER_CHARSET = Charset.forName("GBK");

    /**
     * The content of a barcode or QR code as bytes; empty for null.
     */
    public static byte[] toCodeData(String content) {
        return content == null ? new byte[0] : content.getBytes(PRINTER_CHARSET);
    }
}
