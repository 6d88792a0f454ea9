// Stand-in for Huawei scan kit's com.huawei.hms.hmsscankit.ScanUtil (HMS is not served): decodes through
// HmsScanAnalyzer, that is through ZXing.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;

public class ScanUtil {

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        SparseArray<HmsScan> found = new HmsScanAnalyzer(options).analyseFrame(MLFrame.fromBitmap(bitmap));
        HmsScan[] scans = new HmsScan[found.size()];
        for (int i = 0; i < scans.length; i++) {
            scans[i] = found.valueAt(i);
        }
        return scans;
    }
}
