/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.model;

/** Text of the loading dialog. */
public class LoadingDialogParams {
    public String text;
}
