/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.stream;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

public interface CameraStreamListener {
    /** Codes found in the stream (null with only a zoom ratio). */
    void onScanResult(List<ScanResultWithDetect> results, float ratio);

    /** The stream could not be read (code and message of the failure). */
    void onFail(int code, String msg);
}
