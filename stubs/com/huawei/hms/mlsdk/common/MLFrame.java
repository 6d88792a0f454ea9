// Stand-in for Huawei ML Kit's com.huawei.hms.mlsdk.common.MLFrame (HMS is not served): an image to
// analyse.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

public class MLFrame {
    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new MLFrame(bitmap);
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }
}
