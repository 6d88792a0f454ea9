package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's GestureCropImageView (com.yalantis.ucrop): shows a picture under a crop
 * frame of the target aspect ratio (centred, the rest dimmed); the picture is moved with one finger
 * and zoomed with two, and always covers the frame once the fingers lift. cropAndSaveImage cuts
 * what lies in the frame, scales it down to the maximum result size, and writes it to the output
 * URI on a thread of its own. No rotation.
 */
public class GestureCropImageView extends ImageView {

    private static final float MAX_ZOOM = 10f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final float[] values = new float[9];

    private Bitmap bitmap;
    private Uri outputUri;
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float most = minScale() * MAX_ZOOM;
                // at most MAX_ZOOM times the least scale that covers the frame
                final float factor = most > 0 && scale * detector.getScaleFactor() > most
                        ? most / scale : detector.getScaleFactor();
                postMatrix(m -> m.postScale(factor, factor, detector.getFocusX(), detector.getFocusY()));
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                postMatrix(m -> m.postTranslate(-distanceX, -distanceY));
                return true;
            }
        });
    }

    /**
     * The largest side a picture is decoded at: the screen's diagonal.
     */
    public int getMaxBitmapSize() {
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        return (int) Math.sqrt((double) w * w + (double) h * h);
    }

    /**
     * Shows the picture at inputUri, decoded at most maxWidth by maxHeight; the crop goes to
     * outputUri.
     */
    public void setImageUri(Uri inputUri, Uri outputUri, int maxWidth, int maxHeight) throws Exception {
        this.outputUri = outputUri;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The picture is decoded here, on the calling thread, and any failure is thrown; uCrop
        // instead decodes it in the background and reports the result through its image listener.
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + inputUri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            // BitmapFactory does not apply the EXIF orientation tag, so a photo stored sideways
            // with such a tag shows sideways here, while uCrop reads the tag and turns the picture
            // upright.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + inputUri);
        }
        setImageBitmap(bitmap);
        layoutCrop();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /**
     * Width to height of the crop frame; 0 or less takes the picture's own.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        layoutCrop();
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    /**
     * Moves and zooms the picture the least so that it covers the crop frame.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        // The animate argument is ignored, so the picture always jumps into place at once; uCrop
        // animates the move when animate is true.
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        Matrix matrix = new Matrix(getImageMatrix());
        RectF image = imageRect(matrix);
        float scale = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        if (scale > 1f) {
            matrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            image = imageRect(matrix);
        }
        float dx = 0;
        float dy = 0;
        if (image.left > cropRect.left) {
            dx = cropRect.left - image.left;
        } else if (image.right < cropRect.right) {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top) {
            dy = cropRect.top - image.top;
        } else if (image.bottom < cropRect.bottom) {
            dy = cropRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    /**
     * Cuts what lies in the crop frame and writes it to the output URI; the callback hears of it on
     * the main thread.
     */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null || cropRect.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("no picture to crop"));
            return;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF inBitmap = new RectF(cropRect);
        inverse.mapRect(inBitmap);
        final Rect cut = new Rect(Math.round(inBitmap.left), Math.round(inBitmap.top),
                Math.round(inBitmap.right), Math.round(inBitmap.bottom));
        if (!cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || cut.isEmpty()) {
            callback.onCropFailure(new IllegalStateException("the crop frame is off the picture"));
            return;
        }
        final Bitmap source = bitmap;
        final Uri target = outputUri;
        new Thread(() -> {
            try {
                Bitmap cropped = Bitmap.createBitmap(source, cut.left, cut.top, cut.width(), cut.height());
                float scale = 1f;
                if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
                    scale = Math.min(1f, Math.min((float) maxResultImageSizeX / cropped.getWidth(),
                            (float) maxResultImageSizeY / cropped.getHeight()));
                }
                if (scale < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                try (OutputStream out = getContext().getContentResolver().openOutputStream(target)) {
                    if (out == null || !cropped.compress(format, quality, out)) {
                        throw new IOException("cannot write " + target);
                    }
                }
                final int width = cropped.getWidth();
                final int height = cropped.getHeight();
                main.post(() -> callback.onBitmapCropped(target, cut.left, cut.top, width, height));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onCropFailure(e));
            }
        }, "uCrop").start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds(true);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /**
     * Places the crop frame (the view less a margin, at the target ratio) and fits the picture to
     * cover it.
     */
    private void layoutCrop() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 16 * getResources().getDisplayMetrics().density;
        float availableWidth = getWidth() - 2 * margin;
        float availableHeight = getHeight() - 2 * margin;
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) bitmap.getWidth() / bitmap.getHeight();
        float width = availableWidth;
        float height = width / ratio;
        if (height > availableHeight) {
            height = availableHeight;
            width = height * ratio;
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);

        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
        invalidate();
    }

    private float minScale() {
        if (bitmap == null || cropRect.isEmpty()) {
            return 0;
        }
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private float currentScale() {
        getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF imageRect(Matrix matrix) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private interface MatrixChange {
        void apply(Matrix matrix);
    }

    private void postMatrix(MatrixChange change) {
        Matrix matrix = new Matrix(getImageMatrix());
        change.apply(matrix);
        setImageMatrix(matrix);
    }
}
