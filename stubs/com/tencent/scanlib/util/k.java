/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.util;

import android.content.Context;

import com.tencent.scanlib.jni.QbarNative;

import java.io.File;

/** The decoder's model parameters: model files under the app's files folder (ZXing needs none). */
public final class k {
    private k() {
    }

    public static QbarNative.QbarAiModelParam a(Context context) {
        String dir = new File(context.getFilesDir(), "qbar").getAbsolutePath();
        QbarNative.QbarAiModelParam param = new QbarNative.QbarAiModelParam();
        param.super_resolution_model_path = dir + "/QBarSRV1.1.0.26.xnet";
        param.detection_model_path = dir + "/QBarDetV1.8.0.26.xnet";
        param.seg_model_path = dir + "/QBarSegV1.1.0.26.xnet";
        param.reverse_cls_model_path = dir + "/reverse_cls_v1.0.xnet";
        param.enable_reverse_cls = true;
        param.detect_model_use_fp16 = true;
        return param;
    }
}
