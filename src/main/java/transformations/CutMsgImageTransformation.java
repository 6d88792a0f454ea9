/*
 * Redraws the loaded image into an ARGB_8888 bitmap sized from the requested width and height. The
 * width is held within minWidth and maxWidth, and a zero bound means that bound is not applied.
 * When keepAspect is set, it crops a top-left region of the source with the target's proportions
 * instead of stretching the whole image. The output comes from Glide's shared bitmap pool and is
 * returned wrapped, so it goes back to that pool when released.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CutMsgImageTransformation implements Transformation<Bitmap> {
    private boolean keepAspect;
    private int minWidth;
    private int maxWidth;

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        int targetWidth = outWidth;
        int targetHeight = outHeight;

        // Only the width is capped here and the height stays outHeight; for example, out 800x600
        // with maxWidth 600 gives 600x600.
        if (outWidth > maxWidth && maxWidth != 0) {
            targetWidth = maxWidth;
        }
        // Raising the width to minWidth scales the height by the same factor: out 100x150 with
        // minWidth 200 gives width 200 and height 150*200/100 = 300.
        if (minWidth != 0 && targetWidth < minWidth) {
            targetWidth = minWidth;
            targetHeight = outHeight * minWidth / outWidth;
        }

        // Falls back to a new ARGB_8888 bitmap when pool.get yields null.
        Bitmap output = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(shader);

        Rect dstRect = new Rect(0, 0, targetWidth, targetHeight);
        if (keepAspect) {
            try {
                Rect srcRect;
                // Compares the two aspect ratios by cross-multiplying integers. A 400x200 source
                // into 200x200 gives 80000 > 40000, so w = 200*200/200 = 200 and the left 200x200
                // is used. A 200x400 source instead keeps the top 200 rows. Either way the crop is
                // anchored at the top-left, not centred.
                if (bitmap.getWidth() * dstRect.height() > dstRect.width() * bitmap.getHeight()) {
                    // fit by height
                    int w = bitmap.getHeight() * dstRect.width() / dstRect.height();
                    srcRect = new Rect(0, 0, w, bitmap.getHeight());
                } else {
                    // fit by width
                    int h = bitmap.getWidth() * dstRect.height() / dstRect.width();
                    srcRect = new Rect(0, 0, bitmap.getWidth(), h);
                }
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            } catch (Exception ignore) {
                // Any exception while cropping falls back to stretching the full source into
                // dstRect.
                canvas.drawBitmap(bitmap, null, dstRect, paint);
            }
        } else {
            canvas.drawBitmap(bitmap, null, dstRect, paint);
        }

        return BitmapResource.obtain(output, pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update("transformations.CutMsgImageTransformation".getBytes("UTF-8"));
        } catch (Exception ignore) {}
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CutMsgImageTransformation;
    }

    @Override
    public int hashCode() {
        return 246786657;
    }
}
