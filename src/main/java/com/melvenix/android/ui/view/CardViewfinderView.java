/*
 * Draws the card-scanning viewfinder: a dimmed mask around a clear crop rectangle, corner
 * brackets, and hint text running vertically to the right of the frame. The crop rectangle is only
 * created in updateLayout, which setMerger reaches, so setMerger has to run before onDraw or
 * startScanAnimation reads cropRect. Once a result bitmap is set, onDraw switches to drawResult,
 * which shows the bitmap inside the frame with a scan band over it. startScanAnimation slides that
 * band left across the frame over three seconds by writing offsetX through setScanOffset, then
 * calls the callback when the animation ends.
 */
package com.melvenix.android.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.melvenix.android.util.DeviceTool;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

/**
 * 识别卡片时扫描框的显示
 */
public class CardViewfinderView extends View {
    /**
     * Resolved once when the class loads, not per instance; drawHintText draws it along a vertical
     * path.
     */
    private static final String scanText = FlutterMultiLangModel.getFormattedText("get_scan", null);
    private static final String tipClickText = FlutterMultiLangModel.getFormattedText("tip_click_scan", null);

    private Paint maskPaint; // 四周阴影区域画笔
    private Paint textPaint; // 文字画笔
    private RectF scanLineRect; // 中间的线对应的矩形
    private Paint scanPaint; // 中间的线画笔

    /**
     * Horizontal shift of the scan band, animated from 0 down to minus the crop width.
     */
    private float offsetX = 0;
    private ValueAnimator scanAnimator;
    /**
     * Null until the first updateLayout; after that it is never rebuilt.
     */
    private RectF cropRect;

    private int topOffset;
    private int bottomOffset;

    private Bitmap resultBitmap;
    private boolean resultShown = false;
    private int screenWidth;
    private Path textPath;
    private int availableHeight;
    private Context context;

    public CardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Resources resources = context.getResources();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(resources.getColor(R.color.viewfinder_mask));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, resources.getDisplayMetrics
                ()));
        scanLineRect = new RectF();
        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setColor(resources.getColor(R.color.viewfinder_process));
    }

    static void setScanOffset(CardViewfinderView view, float offset) {
        view.offsetX = offset;
    }

    /**
     * Derives the frame from screen size minus the offsets, with width 0.618 of height. Example: a
     * 1080x1920 screen with top 200 and bottom 100 gives available height 1620. The frame height
     * is (int)(1620 * 0.88) = 1425 and the width is about 880.65, so left is about 99.7, top is
     * 97.5 + 200 = 297.5 and bottom is 1820 - 97.5 = 1722.5.
     */
    private void updateLayout() {
        screenWidth = DeviceTool.getScreenWidth((Activity) context);
        int screenHeight = DeviceTool.getScreenHeight((Activity) context) - bottomOffset;
        availableHeight = screenHeight - topOffset;
        // Later setMerger calls refresh screenWidth and availableHeight but keep the first frame.
        if (cropRect == null) {
            // Shadows the field: 88% of the available height, leaving 6% above and below the
            // frame.
            int availableHeight = (int) (this.availableHeight - this.availableHeight * 0.12f);
            float rectLeft = (screenWidth - 0.618f * availableHeight) / 2;
            float rectBottom = DeviceTool.getScreenHeight((Activity) context) - bottomOffset - (this
                    .availableHeight - availableHeight) / 2f;
            cropRect = new RectF(rectLeft, (this.availableHeight - availableHeight) / 2f + topOffset, screenWidth - rectLeft, rectBottom);
        }

    }

    private void drawResult(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.drawRect(cropRect, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is drawn unscaled with its top-left at the frame's corner.
        canvas.drawBitmap(resultBitmap, cropRect.left, cropRect.top,
                null);
        canvas.restore();

        // At offset 0 the band sits one frame width to the right of the frame. At offset -width it
        // exactly covers the frame, so the animation sweeps it in from the right.
        scanLineRect.set(cropRect.left + cropRect.width(), cropRect.top, cropRect.right + cropRect.width(),
                cropRect.bottom);
        scanLineRect.offset(offsetX, 0);
        canvas.drawRect(scanLineRect, scanPaint);

        drawHintText(canvas);

        // Blacks out the strip right of the frame so the part of the band still outside the frame
        // stays hidden.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(cropRect.right, cropRect.top, screenWidth, cropRect.bottom, paint);
    }

    /**
     * The path is built on the first call and cached, and that call also replaces the
     * constructor's text colour and size. The text runs downward along a vertical line one
     * text-size to the right of the frame, centred on the frame's vertical middle.
     */
    private void drawHintText(Canvas canvas) {
        if (textPath == null) {
            textPath = new Path();
            textPaint.setColor(context.getResources().getColor(R.color.fc6));
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.common_font_fs5));
            float textWidth = textPaint.measureText(scanText); // 预测出文字长度
            float left = cropRect.right + textPaint.getTextSize();
            // Half the text length above the frame's midpoint, so the text is centred vertically.
            float top = (cropRect.top + cropRect.bottom - textWidth) / 2;
            textPath.moveTo(left, top);
            textPath.lineTo(left, top + textWidth);
        }
        canvas.drawTextOnPath(scanText, textPath, 0, 0, textPaint);
    }

    public void showResult() {
        resultShown = true;
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startScanAnimation(final ProgressCallback callback) {
        // Animates over the frame width, so cropRect must already exist.
        scanAnimator = ValueAnimator.ofFloat(0, cropRect.width());
        scanAnimator.setDuration(3000);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Negated so the band moves left as the value grows.
                setScanOffset(CardViewfinderView.this, -(Float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        scanAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // The callback is the only listener with behaviour; start, repeat and cancel do
            // nothing.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // The band moves slowly at the start and end of the sweep and fastest in the middle.
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanAnimator.start();
    }

    public RectF getCropRect() {
        return cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultBitmap != null) {
            drawResult(canvas);
            return;
        }
        // Four mask strips: full-width above and below the frame, and side strips spanning only
        // the frame's height.
        canvas.drawRect(0, 0, screenWidth, cropRect.top, maskPaint); // 画出扫描框外面的阴影部分，分上下左右4个区域
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, screenWidth, cropRect.bottom, maskPaint);
        canvas.drawRect(0, cropRect.bottom, screenWidth, canvas.getHeight(), maskPaint);

        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.fc6));
        // Example: on a 1080-pixel-wide screen the brackets are 54 long and 13 thick (integer
        // division). Each bracket sits just outside the frame edge, so it never covers the frame.
        int cornerlength = screenWidth / 20;
        int cornerWidth = cornerlength / 4;
        // 左上角
        canvas.drawRect(cropRect.left - cornerWidth, cropRect.top - cornerWidth, cropRect.left, cropRect.top + cornerlength, paint); // 边框对外延伸
        canvas.drawRect(cropRect.left - cornerWidth, cropRect.top - cornerWidth, cropRect.left + cornerlength, cropRect.top, paint);

        // 右上角
        canvas.drawRect(cropRect.right, cropRect.top - cornerWidth, cropRect.right + cornerWidth, cropRect.top + cornerlength, paint);
        canvas.drawRect(cropRect.right - cornerlength, cropRect.top - cornerWidth, cropRect.right + cornerWidth, cropRect.top, paint);

        // 左下角
        canvas.drawRect(cropRect.left - cornerWidth, cropRect.bottom - cornerlength, cropRect.left, cropRect.bottom + cornerWidth, paint);
        canvas.drawRect(cropRect.left - cornerWidth, cropRect.bottom, cropRect.left + cornerlength, cropRect.bottom + cornerWidth, paint);

        // 右下角
        canvas.drawRect(cropRect.right, cropRect.bottom - cornerlength, cropRect.right + cornerWidth, cropRect.bottom + cornerWidth, paint);
        canvas.drawRect(cropRect.right - cornerlength, cropRect.bottom, cropRect.right + cornerWidth, cropRect.bottom + cornerWidth, paint);

        drawHintText(canvas);
    }

    /**
     * The offsets are stored before updateLayout, which reads them.
     */
    public void setMerger(int topOffset, int bottomOffset) {
        this.bottomOffset = bottomOffset;
        this.topOffset = topOffset;
        updateLayout();
        invalidate();
    }

    /**
     * Uses postInvalidate, so a decoder thread can call it; the next draw switches to the result
     * view.
     */
    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        postInvalidate();
    }

    public interface ProgressCallback {
        void onComplete();
    }
}
