// Stand-in for Huawei scan kit's com.huawei.hms.ml.scan.HmsScan (HMS is not served): one decoded code.
package com.huawei.hms.ml.scan;

import android.graphics.Rect;

public class HmsScan extends HmsScanBase {

    public HmsScan(String originalValue, int scanType, Rect borderRect, double zoomValue) {
        super(originalValue, scanType, borderRect, zoomValue);
    }
}
