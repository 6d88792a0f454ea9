/*
 * An ImageView overlay that draws a marker bitmap on each detected code and turns a tap on a code
 * into a callback. setResultWithDetects keeps the caller's list and requests a redraw; onDraw puts
 * a marker at the centre of each four-point result or between the first two points of a two-point
 * result. onTouchEvent consumes every event and on ACTION_UP hit-tests the same list, notifying
 * the BaseVideoView of the first result hit. Results with any other point count are neither drawn
 * nor tappable.
 */
package com.tencent.scanlib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.scanlib.R;
import com.tencent.scanlib.util.LogHelper;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class DetectCodeView extends ImageView {

    private Bitmap pointBitmap;
    private Paint paint;
    private BaseVideoView detectTouchListener;
    private List<ScanResultWithDetect> resultWithDetects;

    public DetectCodeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The marker is resized to a 50dp square, e.g. 150 pixels at a density of 3.
     */
    private void init(Context context) {
        paint = new Paint();
        pointBitmap = loadBitmap(getContext(), R.drawable.tcc_scan_point);
        int dpi = dpToPx(context, 50.0f);
        pointBitmap = scaleBitmap(pointBitmap, dpi, dpi);
    }

    public DetectCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetectCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Uses a BitmapDrawable's own bitmap, otherwise decodes the resource directly.
     */
    public Bitmap loadBitmap(Context context, int drawableId) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            return BitmapFactory.decodeResource(resources, drawableId);
        }
    }

    public void clearResults() {
        if (resultWithDetects != null) {
            // Clears in place, so the list the caller passed to setResultWithDetects is emptied
            // too.
            resultWithDetects.clear();
        }
        postInvalidate();
    }

    /**
     * Shifts by half the bitmap size so the marker is centred on the point; a 150-pixel marker for
     * (400,300) is drawn at (325,225).
     */
    private void drawPoint(Canvas canvas, int lt_x, int lt_y) {
        int bitmapWidth = pointBitmap.getWidth();
        int bitmapHeight = pointBitmap.getHeight();
        lt_x = lt_x - bitmapWidth / 2;
        lt_y = lt_y - bitmapHeight / 2;
        canvas.drawBitmap(pointBitmap, lt_x, lt_y, paint);
    }

    private void drawResults(Canvas canvas) {
        if (resultWithDetects != null && !resultWithDetects.isEmpty()) {
            for (ScanResultWithDetect result : resultWithDetects) {
                // Points 0 and 2 are taken as opposite corners; (100,100) and (300,200) put the
                // marker at (200,150).
                if (result.points.size() == 4) {
                    int lt_x = result.points.get(0).x;
                    int lt_y = result.points.get(0).y;
                    int rb_x = result.points.get(2).x;
                    int rb_y = result.points.get(2).y;
                    int center_x = lt_x + (rb_x - lt_x) / 2;
                    int center_y = lt_y + (rb_y - lt_y) / 2;
                    drawPoint(canvas, center_x, center_y);
                } else if (result.points.size() == 2) {
                    // For two points the marker sits midway along x at the first point's y.
                    int lt_x = (result.points.get(0).x + result.points.get(1).x) / 2;
                    int lt_y = result.points.get(0).y;
                    drawPoint(canvas, lt_x, lt_y);
                }
            }
        }
    }

    private void handleTap(int x, int y) {
        if (resultWithDetects == null || resultWithDetects.size() == 0) {
            return;
        }
        for (ScanResultWithDetect result : resultWithDetects) {
            if (result.points.size() == 4) {
                int lt_x = result.points.get(0).x;
                int rb_x = result.points.get(2).x;
                int lt_y = result.points.get(0).y;
                int rb_y = result.points.get(2).y;
                // A coordinate of -1 marks the result as not hittable, so it is skipped.
                if (lt_x == -1 || rb_x == -1 || lt_y == -1 || rb_y == -1) {
                    continue;
                }
                // min and max make the test work whatever order the two corners come in.
                if (isInside(x, y, Math.min(lt_x, rb_x), Math.max(lt_x, rb_x),
                        Math.min(lt_y, rb_y), Math.max(lt_y, rb_y))) {
                    notifyResult(result.getScanResult());
                    return;
                }
            } else if (result.points.size() == 2) {
                int lt_x = result.points.get(0).x;
                int rb_x = result.points.get(1).x;
                if (lt_x == -1 || rb_x == -1) {
                    continue;
                }
                int min = Math.min(lt_x, rb_x);
                int max = Math.max(lt_x, rb_x);
                int lt_y = result.points.get(0).y;
                // A two-point code is hit inside a band 18 pixels above and below its first
                // point's y; with points (100,500) and (300,500), a tap at (200,510) hits and
                // (200,520) misses.
                if (isInside(x, y, min, max, lt_y - 18, lt_y + 18)) {
                    notifyResult(result.getScanResult());
                    return;
                }
            }
        }
    }

    private void notifyResult(ScanResult scanCodeResult) {
        if (detectTouchListener != null) {
            detectTouchListener.onDetectTouch(scanCodeResult);
        } else {
            LogHelper.getInstance().error("DetectCodeView", "detectTouchListener = null!");
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Each axis gets its own ratio, so the aspect ratio is not kept; the final true enables
        // filtering for a smoother result.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // The cast drops any fraction of a pixel.
        return (int) px;
    }

    private boolean isInside(int x, int y, int lt_x, int rb_x, int lt_y, int rb_y) {
        return x >= lt_x && x <= rb_x && y >= lt_y && y <= rb_y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawResults(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTap(x, y);
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    public void setDetectTouchListener(BaseVideoView detectTouchListener) {
        this.detectTouchListener = detectTouchListener;
    }

    public void setResultWithDetects(List<ScanResultWithDetect> resultWithDetects) {
        this.resultWithDetects = resultWithDetects;
        // The paint is restyled only for a non-empty list; an empty or null list just triggers a
        // redraw that draws nothing.
        if (resultWithDetects != null && !resultWithDetects.isEmpty()) {
            paint.reset();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.scan_code_stroke_width));
        }
        postInvalidate();
    }
}
