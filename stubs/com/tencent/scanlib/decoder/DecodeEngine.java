/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.decoder;

/** Decoding state shared by the sessions. */
public class DecodeEngine {
    private static final DecodeEngine INSTANCE = new DecodeEngine();

    public static DecodeEngine getInstance() {
        return INSTANCE;
    }

    /** Forgets a frame still marked as decoding, so a new session can start at once. */
    public void reset() {
        DecodeManager.getInstance().setDecoding(false);
    }
}
