/*
 * Tints a bitmap with one color through a SRC_ATOP color filter, so each visible pixel takes that
 * color while keeping its own alpha. The output has the source's size, not outWidth by outHeight.
 * The color is the only state, and it feeds the disk cache key, equals and hashCode alike, so two
 * instances with the same color count as one transformation.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Paints the image in one color, keeping its shape (its alpha).
 */
public class ColorFilterTransformation extends BitmapTransformation {

    private final int color;

    public ColorFilterTransformation(Context context, int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A cleared pool bitmap of the source's size, so no pixels left in a reused bitmap show
        // through transparent areas.
        Bitmap bitmap = TransformationUtil.obtain(pool, toTransform.getWidth(), toTransform.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With an opaque color, a fully opaque pixel becomes exactly that color and a transparent
        // one stays transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        new Canvas(bitmap).drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key names the color, so cached results for different colors never share an entry.
        messageDigest.update(("transformations.ColorFilterTransformation(color=" + color + ")").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColorFilterTransformation && ((ColorFilterTransformation) obj).color == color;
    }

    @Override
    public int hashCode() {
        return 31 * "transformations.ColorFilterTransformation".hashCode() + color;
    }
}
