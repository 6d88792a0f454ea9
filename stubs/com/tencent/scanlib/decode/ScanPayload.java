/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.decode;

/** A decode session's information: a value (the zoom ratio) and how many codes were found. */
public class ScanPayload {
    private final Object value;
    private final int count;

    public ScanPayload(Object value, int count) {
        this.value = value;
        this.count = count;
    }

    public Object getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }
}
