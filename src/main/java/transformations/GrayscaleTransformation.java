/*
 * Draws the source bitmap through a zero-saturation colour matrix into a bitmap of the same size,
 * producing a grey copy; the requested output size is not used. The output comes from the pool
 * given at construction, or from Glide's shared pool when built from a Context. It is returned
 * wrapped for that same pool.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GrayscaleTransformation implements Transformation<Bitmap>{

    private BitmapPool pool;

    public GrayscaleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(BitmapPool pool){
        this.pool = pool;
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // getConfig can return null, in which case ARGB_8888 is used; otherwise the output keeps
        // the source's pixel format.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap output = pool.get(width, height, config);
        if(output == null)
            output = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(output);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns each pixel into a luminance-weighted grey and leaves alpha untouched.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source,0,0,paint);
        return BitmapResource.obtain(output,pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update("transformations.GrayscaleTransformation".getBytes("UTF-8"));
        } catch (Exception ignore){}
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return 1037979692;
    }
}
