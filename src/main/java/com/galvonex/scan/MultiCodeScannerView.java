/*
 * Draws a scanning overlay. onMeasure places the frame as a wide band in the upper part of the
 * view; onDraw masks the area around it and moves a scan-line bitmap down inside it. Each onDraw
 * also schedules a redraw of the frame area, so the line keeps moving.
 */
package com.galvonex.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ocrm.im.R;

public class MultiCodeScannerView extends View {
    private final int transparentColor = Color.parseColor("#00000000");
    private final int frameColor = Color.parseColor("#FFFFFF"); //边框颜色
    private final int redLineColor = Color.parseColor("#FF0000"); //中间线
    private final int textColor = Color.parseColor("#FFFFFF"); //文字颜色

    private final int cornerLength = dp(20); //边框长度
    private final int cornerStroke = dp(2); //边框粗度

    private final int unusedMargin = dp(30);

    private int scanLineOffset = 0; //扫描线偏移量

    private int measuredWidth; //测量宽度
    private int measuredHeight; //测量高度
    /**
     * 扫描框
     **/
    Rect scanRect;
    private int defaultWidth = dp(300);
    private int defaultHeight = defaultWidth;

    private int scanLineHeight = dp(10);
    /**
     * Its colour is fully transparent, so the four mask rectangles leave the camera image visible
     * unchanged.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint;
    private Paint scanLinePaint;
    private Paint textPaint;

    public MultiCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint.setColor(transparentColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(cornerStroke);
        framePaint.setStyle(Paint.Style.STROKE);

        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setColor(redLineColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dp(16));
    }

    private int dp(int value) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // Nothing is drawn before onMeasure has created the frame.
        if (scanRect == null) {
            return;
        }

        // 上
        canvas.drawRect(0, 0, width, scanRect.top, maskPaint);
        // 左
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, maskPaint);
        // 右
        canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, maskPaint);
        // 下
        canvas.drawRect(0, scanRect.bottom + 1, width, height, maskPaint);

        //中间线
        if (scanLineOffset > scanRect.bottom - scanRect.top - dp(10)) {
            // Resets once the 10dp strip would pass the frame bottom, and no line is drawn on that
            // pass.
            scanLineOffset = 0;
        } else {
            // Each pass moves the strip down 6 px; at density 3 the strip is 30 px tall.
            scanLineOffset += 6;
            Rect rect = new Rect();
            rect.left = scanRect.left;
            rect.top = scanRect.top + scanLineOffset;
            rect.right = scanRect.right;
            rect.bottom = scanRect.top + dp(10) + scanLineOffset;
            // The bitmap is stretched into a strip as wide as the frame and 10dp high at the
            // current offset.
            canvas.drawBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap(), null, rect, scanLinePaint);
        }

        // Redraws only the frame area after 20 ms, keeping the line moving.
        postInvalidateDelayed(20, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        int specMode = 0;
        int specSize = 0;
        /**
         * Measure Width
         */
        specMode = MeasureSpec.getMode(widthMeasureSpec);    // 特殊情况的处理
        specSize = MeasureSpec.getSize(widthMeasureSpec);

        // An exact size is used as given. Otherwise the 300dp default applies, capped by the spec
        // size under AT_MOST and uncapped when the spec is unspecified.
        if (specMode == MeasureSpec.EXACTLY) {    // 精确值模式
            width = specSize;
            measuredWidth = width;
        } else {    // 如果是wrap_content，我们要得到控件需要多大的尺寸
            width = defaultWidth;    // 控件的理想值
            measuredWidth = width;
            if (specMode == MeasureSpec.AT_MOST)    // 最大值模式
            {
                measuredWidth = Math.min(width, specSize);    // 在wrap_content情况下，指定大小为最小值
            }
        }

        /**
         * Measure Height
         */
        specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY)    // 精确值模式
        {
            height = specSize;
            measuredHeight = height;
        } else    // 如果是wrap_content，我们要得到控件需要多大的尺寸
        {
            height = defaultHeight;    // 控件的理想值
            measuredHeight = height;
            if (specMode == MeasureSpec.AT_MOST)    // 最大值模式
            {
                measuredHeight = Math.min(height, specSize);    // 在wrap_content情况下，指定大小为最小值
            }
        }
        // Padding is taken off the reported size itself, and the frame below is computed from
        // these reduced values.
        measuredHeight -= getPaddingBottom() + getPaddingTop();
        measuredWidth -= getPaddingLeft() + getPaddingRight();
        // The frame is then rebuilt on each measure. It spans the middle two thirds of the width,
        // starts a quarter of the way down and is one sixth of the width tall: 1080x1920 gives
        // left 180, top 480, right 900, bottom 660.
        setMeasuredDimension(measuredWidth, measuredHeight);
        //默认扫框
        scanRect = new Rect((measuredWidth / 6), (measuredHeight / 4), (measuredWidth / 6) * 5, (measuredHeight / 4) + (measuredWidth / 6));
    }
}
