/*
 * Decodes a drawable resource from the held Resources and draws it at the top-left of the loaded
 * bitmap, changing that bitmap in place rather than allocating a new one.
 */
package transformations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class LayerBitmapTransformation implements Transformation<Bitmap> {

    private Resources resources;
    private int resourceId;

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = outHeight;
        options.outWidth = outWidth;
        // The layer is decoded at the resource's own size and drawn unscaled from (0,0), so any
        // part beyond the source's bounds is cut off.
        Bitmap layer = BitmapFactory.decodeResource(resources, resourceId, options);
        // Draws directly into the input bitmap. No new bitmap is taken, and the input resource
        // itself is returned.
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawBitmap(layer,0,0, paint);
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update("transformations.LayerBitmapTransformation".getBytes("UTF-8"));
        } catch (Exception ignore){}
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LayerBitmapTransformation;
    }

    @Override
    public int hashCode() {
        return -49287547;
    }
}
