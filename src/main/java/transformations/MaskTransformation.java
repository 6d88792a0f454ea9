/*
 * Cuts the source bitmap to a rounded outline. It fills the outline in opaque black on a cleared
 * bitmap of the source's size, then draws the source with SRC_IN so only pixels under the outline
 * remain. The outline is built in a 100x100 box and stretched to the bitmap's width and height.
 * The output comes from the pool given at construction, or Glide's shared pool when built from a
 * Context, and is returned wrapped for that pool.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class MaskTransformation implements Transformation<Bitmap> {

    /**
     * Shared by every instance and configured once in the static block; only the black fill's
     * alpha matters, because SRC_IN uses it as the mask.
     */
    private static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private BitmapPool pool;
    private int variant;

    public MaskTransformation(Context context, int variant) {
        this(context, Glide.get(context).getBitmapPool(), variant);
    }

    public MaskTransformation(Context context, BitmapPool pool, int variant) {
        this.pool = pool;
        this.variant = variant;
    }

    // Rounded outline in a 100x100 box, scaled to the bitmap size before drawing
    private static Path createMaskPath() {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(50.0f, 100.0f);
        path.cubicTo(84.518f, 100.0f, 100.0f, 84.518f, 100.0f, 50.0f);
        path.cubicTo(100.0f, 15.482f, 84.518f, 0.0f, 50.0f, 0.0f);
        path.cubicTo(15.482f, 0.0f, 0.0f, 16.208f, 0.0f, 50.726f);
        path.cubicTo(0.0f, 85.244f, 15.482f, 100.0f, 50.0f, 100.0f);
        path.close();
        return path;
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap output = pool.get(width, height, config);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clears whatever a reused pool bitmap held, so areas outside the outline end up
        // transparent.
        output.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(output);

        Path path = createMaskPath();
        Matrix matrix = new Matrix();
        // A 200x300 bitmap scales by 2 and 3, which moves the start point (50,100) to (100,300).
        matrix.setScale(width / 100.0f, height / 100.0f);
        path.transform(matrix);

        canvas.drawPath(path, fillPaint);
        canvas.drawBitmap(source, 0, 0, maskPaint);

        return BitmapResource.obtain(output, pool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            // The variant number is appended to the versioned key, so results for different
            // variants are cached separately on disk.
            messageDigest.update(("transformations.MaskTransformation.v3" + variant).getBytes("UTF-8"));
        } catch (Exception ignore) {}
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MaskTransformation;
    }

    @Override
    public int hashCode() {
        return -1749970574;
    }

}
