/*
 * Shrinks an icon inside its own square. The whole source is scaled down into a rectangle inset
 * from each edge of a transparent bitmap the size of the source. The inset is clamped so the
 * target rectangle never collapses. padding alone forms the cache key, equals and hashCode.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The app icon style from V9 on: the icon is drawn inside its square, inset by padding pixels on
 * every side (the spec of the icon's size); the round mask is applied after this.
 */
public class V9AppIconStyleTransformation extends BitmapTransformation {

    private final int padding;

    public V9AppIconStyleTransformation(Context context, int padding) {
        this.padding = padding;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The inset is at most half the smaller side minus one, and at least zero. For 48x48 with
        // padding 30 it is min(30, 23) = 23, leaving a 2-pixel square. A negative padding gives 0.
        int inset = Math.max(0, Math.min(padding, Math.min(width, height) / 2 - 1));
        Bitmap bitmap = TransformationUtil.obtain(pool, width, height);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A null source rect takes the whole source, which is scaled with filtering into the inset
        // rectangle.
        new Canvas(bitmap).drawBitmap(toTransform, null, new Rect(inset, inset, width - inset, height - inset), paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("transformations.V9AppIconStyleTransformation(padding=" + padding + ")").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof V9AppIconStyleTransformation && ((V9AppIconStyleTransformation) obj).padding == padding;
    }

    @Override
    public int hashCode() {
        return 31 * "transformations.V9AppIconStyleTransformation".hashCode() + padding;
    }
}
