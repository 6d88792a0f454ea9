/*
 * Masks an icon with a drawable. The mask resource maskId is drawn first over the source's full
 * size, then the icon is drawn with SRC_IN, so it survives only where the mask has alpha and is
 * scaled by that alpha. The application context is held so the mask can be loaded on each
 * transform. maskId alone forms the cache key, equals and hashCode.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import transformations.internal.Utils;

/**
 * The app icon style up to V8: the icon keeps its pixels only where the mask drawable is opaque.
 */
public class V8AppIconStyleTransformation extends BitmapTransformation {

    private final Context context;
    private final int maskId;

    public V8AppIconStyleTransformation(Context context, int maskId) {
        // The application context is kept, so the transformation holds no reference to the
        // caller's own context.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = TransformationUtil.obtain(pool, width, height);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Throws IllegalArgumentException when maskId resolves to no drawable; otherwise returns a
        // mutated drawable for this call.
        Drawable mask = Utils.getMaskDrawable(context, maskId);
        // The mask is stretched to the source's size, whatever its own shape.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the icon's color times the alpha already drawn, so the mask must be drawn
        // before the icon; reversing the order would leave only the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("transformations.V8AppIconStyleTransformation(maskId=" + maskId + ")").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof V8AppIconStyleTransformation && ((V8AppIconStyleTransformation) obj).maskId == maskId;
    }

    @Override
    public int hashCode() {
        return 31 * "transformations.V8AppIconStyleTransformation".hashCode() + maskId;
    }
}
