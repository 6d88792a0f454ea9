/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.kit;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

/** What the scan view reports: codes found, or a failure. */
public interface QBarCustomerUICallback {
    void onIdentityResultWithDetect(List<ScanResultWithDetect> results);

    void onFail(int code, String msg);
}
