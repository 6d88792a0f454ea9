/*
 * Copies the source pixels into a same-size ARGB_8888 bitmap, but only inside a bubble outline
 * drawn by drawBubble. The paint carries a clamped BitmapShader of the source, so each filled
 * shape shows the source pixels at the same coordinates, and everything outside stays as the
 * pooled bitmap was handed out. The geometry comes from the cornerRadius, arrowSize, inset and
 * arrowPosition fields, and the requested output size is not used.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * Clips the bitmap to a rounded bubble shape, inset by {@code inset} on every side.
 * Depending on {@code arrowPosition} one corner is left square, otherwise all corners are rounded.
 * The output has the same size as the source bitmap.
 */
@Deprecated
public class ImageBubbleTransformation implements Transformation<Bitmap> {
    private int cornerRadius;
    private int arrowSize;
    private int inset;
    private int arrowPosition;

    /**
     * Builds the bubble from overlapping shapes. Two rounded strips along two edges round three
     * corners, and a plain rectangle fills the rest and keeps the fourth corner square. The pieces
     * only meet without a gap when arrowSize is at least cornerRadius.
     */
    private void drawBubble(Canvas canvas, Paint paint, float width, float height){
        // These are the right and bottom edges of the bubble; for example, width 100 with inset 4
        // gives 96, so the bubble spans 4 to 96.
        float sWith = width - this.inset;
        float sHeight = height - this.inset;
        if (this.arrowPosition == 0){
            // Square top-left corner
            RectF arrow = new RectF(this.inset, sHeight - this.arrowSize, sWith, sHeight);
            canvas.drawRoundRect(arrow, this.cornerRadius, this.cornerRadius, paint);

            RectF square = new RectF(sWith - this.arrowSize, this.inset, sWith, sHeight);
            canvas.drawRoundRect(square,this.cornerRadius,this.cornerRadius,paint);

            // Stops cornerRadius short of the right and bottom edges so the strips' rounded
            // corners stay visible there, while its own top-left corner stays square.
            RectF rect = new RectF(this.inset,this.inset,sWith - this.cornerRadius,sHeight - this.cornerRadius);
            canvas.drawRect(rect,paint);
        } else if (this.arrowPosition == 1){
            // Square top-right corner
            RectF arrow = new RectF(this.inset, this.inset, this.inset + this.arrowSize, sHeight);
            canvas.drawRoundRect(arrow, this.cornerRadius, this.cornerRadius, paint);

            RectF square = new RectF(this.inset, sHeight - this.arrowSize, sWith, sHeight);
            canvas.drawRoundRect(square,this.cornerRadius,this.cornerRadius,paint);

            // Starts cornerRadius right of the left edge and stops cornerRadius above the bottom,
            // so only its top-right corner shows as square.
            RectF rect = new RectF(this.inset + cornerRadius, this.inset, sWith, sHeight - this.cornerRadius);
            canvas.drawRect(rect,paint);
        } else {
            // All corners rounded
            RectF square = new RectF(this.inset,this.inset,sWith,sHeight);
            canvas.drawRoundRect(square,this.cornerRadius,this.cornerRadius,paint);
        }
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        BitmapPool pool = Glide.get(context).getBitmapPool();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap output = pool.get(width, height, config);
        if(output == null)
            output = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);


        this.drawBubble(canvas, paint, width, height);


        return BitmapResource.obtain(output,pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update("transformations.ImageBubbleTransformation".getBytes("UTF-8"));
        } catch (Exception ignore){}
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ImageBubbleTransformation;
    }

    @Override
    public int hashCode() {
        return -461933012;
    }
}
