/*
 * Clips a bitmap to a rounded rectangle inset by margin on every side, rounding only the corners
 * that cornerType selects. The output has the source's size, and everything outside the shape
 * stays transparent. transform paints the source through a BitmapShader along a Path. id() builds
 * one string from radius, margin and cornerType, and the cache key, equals and hashCode all derive
 * from it, so they always agree.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of the image with radius pixels, inset by margin pixels on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * TOP rounds both top corners and BOTTOM both bottom ones; ALL is handled by the switch's
     * default case.
     */
    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = TransformationUtil.obtain(pool, width, height);
        // A reused bitmap may report no alpha; setting it keeps the cleared corners and margin
        // transparent.
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels one to one from the canvas origin, so the margin crops the
        // image rather than scaling it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For a 100x80 source with margin 10, the rect runs from (10,10) to (90,70).
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float r = radius;
        float tl = 0, tr = 0, br = 0, bl = 0;
        switch (cornerType) {
            case TOP_LEFT:
                tl = r;
                break;
            case TOP_RIGHT:
                tr = r;
                break;
            case BOTTOM_LEFT:
                bl = r;
                break;
            case BOTTOM_RIGHT:
                br = r;
                break;
            case TOP:
                tl = tr = r;
                break;
            case BOTTOM:
                bl = br = r;
                break;
            default:
                // Reached for ALL, rounding all four corners.
                tl = tr = br = bl = r;
                break;
        }
        Path path = new Path();
        // The array holds x,y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. For TOP with radius 12 it is {12,12,12,12,0,0,0,0}.
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Every field appears in this string, so two instances that differ in any field differ in
     * cache key and equality.
     */
    private String id() {
        return "transformations.RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType.name() + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) obj).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
