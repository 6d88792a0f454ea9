/* Stand-in for the Tencent Cloud auth lib's file helper, under the name its callers use. */
package com.tencent.cloud.auth.lib;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BaseVideoView {
    private BaseVideoView() {
    }

    /** Copies an asset to a file; returns false when the asset is missing or cannot be written. */
    public static boolean copyAsset(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("AuthApi", "copy " + assetName + " failed: " + e.getMessage());
            return false;
        }
    }
}
