package transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scaling shared by the transformations of this package; Glide's TransformationUtils does the
 * work.
 */
final class TransformationUtil {

    private TransformationUtil() {
    }

    /** Scales source to fit inside width x height, keeping its aspect ratio. */
    static Bitmap fitCenter(Bitmap source, BitmapPool pool, int width, int height) {
        return TransformationUtils.fitCenter(pool, source, width, height);
    }

    /** Scales source to fill width x height, keeping its aspect ratio, and crops the middle. */
    static Bitmap centerCrop(Bitmap source, BitmapPool pool, int width, int height) {
        return TransformationUtils.centerCrop(pool, source, width, height);
    }

    /** A bitmap from the pool, cleared, or a new one. */
    static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0);
        return bitmap;
    }
}
