/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.model;

/** One decoded code: its text, format name (ZXing's names, e.g. QR_CODE) and charset. */
public class ScanResult {
    private final String data;
    private final String typeName;
    private final String charset;

    public ScanResult(String data, String typeName, String charset) {
        this.data = data;
        this.typeName = typeName;
        this.charset = charset;
    }

    public String getData() {
        return data;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCharset() {
        return charset;
    }
}
