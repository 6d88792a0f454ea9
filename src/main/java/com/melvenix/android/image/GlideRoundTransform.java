/*
 * Draws a bitmap onto a same-sized ARGB_8888 canvas through a clamped bitmap shader, clipped to a
 * rounded rectangle, so the corners come out transparent. The radius is fixed when the object is
 * built, and equals, hashCode and updateDiskCacheKey all depend on it alone, so requests with the
 * same radius reuse one another's cached results.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galvonex.logsdk.YZJLog;

import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap at its own size; instances with the same radius compare equal and
 * share one cache key.
 */
public final class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, held per instance.
     */
    private float radius = 0f;

    /**
     * A radius of 0 draws square corners, which gives a plain copy of the source.
     */
    public GlideRoundTransform(Context context) {
        this(context, 0);
    }

    public GlideRoundTransform(Context context, int dp) {
        // The dp value becomes pixels through the system display density, not the passed context;
        // for example, density 3.0 with dp 8 gives a radius of 24 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is ignored, so the result always keeps the source's width and
        // height.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of the exact size is reused when one is available, and a new one is
        // allocated otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // A recycled bitmap may have alpha turned off, and without alpha the corners outside the
        // rounded rectangle would not be transparent.
        result.setHasAlpha(true);

        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        try {
            Canvas canvas = new Canvas(result);
            // The canvas is cleared first because a pooled bitmap can still hold pixels from an
            // earlier image.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } catch (Throwable e) {
            // If drawing throws, the error is logged and the result bitmap is still returned,
            // possibly blank.
            YZJLog.error(GlideRoundTransform.class.getSimpleName(), "roundCrop, " + Log.getStackTraceString(e));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // The hash mixes a constant with the radius bits, matching equals, which compares only the
        // radius.
        return 31 * 580090007 + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            // The radius is part of the key, so a different radius gives a different disk cache
            // entry.
            String id = "com.melvenix.android.image.GlideRoundTransform" + radius;
            messageDigest.update(id.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
