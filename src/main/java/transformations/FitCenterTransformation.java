/*
 * Hands the decoded bitmap, the bitmap pool and the requested size to TransformationUtil.fitCenter
 * and returns its result; Glide's BitmapTransformation base supplies the pool and wraps the
 * returned bitmap.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {

    public FitCenterTransformation(Context context) {

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update("transformations.FitCenterTransformation".getBytes("UTF-8"));
        } catch (Exception ignore) {}
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtil.fitCenter(toTransform, pool, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance counts as equal and shares one fixed hash, which matches the disk cache
        // key built from the class name alone.
        return obj instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return -521775893;
    }
}
