/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): the detect view's touch listener, under the name its callers use. */
package com.tencent.scanlib.ui;

import com.tencent.scanlib.model.ScanResult;

public interface BaseVideoView {
    /** A found code was touched. */
    void onDetectTouch(ScanResult result);
}
