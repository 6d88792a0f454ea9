package com.galvonex.qrcode;

/**
 * A decoded code: its text and its format.
 */
public class QRCodeResult {

    private final String text;
    private final QRCodeFormat format;

    public QRCodeResult(String text, QRCodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public QRCodeFormat getFormat() {
        return format;
    }
}
