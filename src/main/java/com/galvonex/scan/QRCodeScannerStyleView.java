/*
 * Draws a scanner overlay: onMeasure sizes the view and derives frameRect, and onDraw paints four
 * mask bands around that rect, then a scan line inside it. Each onDraw moves the line down, draws
 * it and asks for a redraw of the frame area 10 ms later, so the animation keeps running while the
 * view is shown.
 */
package com.galvonex.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义扫一扫样式
 */

public class QRCodeScannerStyleView extends View {

    private Paint maskPaint;
    private Paint framePaint;
    private Paint textPaint;

    /**
     * Zero alpha, so the bands drawn with maskPaint leave the content beneath unchanged.
     */
    private final int transparentColor = Color.parseColor("#00000000");


    private final int frameColor = Color.parseColor("#FFFFFF");
    private final int textColor = Color.parseColor("#FFFFFF");

    //四个角的边长
    private final int cornerLength = dpToPx(20);
    //四个角的边宽
    private final int cornerStrokeWidth = dpToPx(2);
    //圆角半径
    private final int cornerRadius = dpToPx(30);
    private int scanLineOffset = 0;
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix gradientMatrix = new Matrix();

    private int defaultSize = dpToPx(400);//宽
    private int defaultSizeHeight = defaultSize;//高
    private int measuredWidth;
    private int measuredHeight;

    Rect frameRect;
    /**
     * Field initializers, dpToPx included, run after super(context, attrs) returns, so
     * getContext() is already set when they need the display density.
     */
    public QRCodeScannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(transparentColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(cornerStrokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(16));
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.75 is 55 + 0.5, truncated to 55.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }


    private void drawScanLine(Canvas canvas) {
        float currentY = frameRect.top + scanLineOffset;

        float centerX = (frameRect.left + frameRect.right) / 2f;
        // Glow half-width is about 0.452 of the frame width, e.g. 310.3 px for a 686 px wide
        // frame; the half-height is a fixed 20 dp.
        float width = (frameRect.right - frameRect.left) * 155.138f / 343.0f;
        float height = dpToPx(20);
        // Scaling then translating maps the gradient's unit circle at the origin onto a
        // width-by-height ellipse centred on the line.
        gradientMatrix.setScale(width, height);
        gradientMatrix.postTranslate(centerX, currentY);
        RadialGradient radialGradient = new RadialGradient(0, 0, 1, 0xFF2DA74E,
                0x002DA74E, Shader.TileMode.CLAMP);
        radialGradient.setLocalMatrix(gradientMatrix);
        glowPaint.setShader(radialGradient);
        glowPaint.setAlpha(153);

        int saveCount = canvas.save();
        // Clipping at currentY keeps only the ellipse's upper half, so the glow trails above the
        // line; restoreToCount removes the clip before the line is drawn.
        canvas.clipRect(frameRect.left, frameRect.top, frameRect.right, (int) currentY);
        canvas.drawRect(centerX - width, currentY - height, centerX + width, currentY + height, glowPaint);
        canvas.restoreToCount(saveCount);

        // Transparent at both frame edges and opaque near the middle; the alpha 204 below is 80%
        // opacity, as 153 above is 60%.
        LinearGradient shader = new LinearGradient(frameRect.left, 0, frameRect.right, 0,
                new int[]{0x0064D983, 0xFF64D983, 0x0064D983}, new float[]{0, 0.495192f, 1.0f}, Shader.TileMode.CLAMP);
        linePaint.setShader(shader);
        linePaint.setStrokeWidth(dpToPx(1));
        linePaint.setAlpha(204);
        canvas.drawLine(frameRect.left, currentY, frameRect.right, currentY, linePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // frameRect comes from onMeasure, so any draw before the first measure pass is skipped.
        if (null==frameRect){
            return;
        }
        // The right and bottom bands start one pixel past frameRect.right and frameRect.bottom.
        int width =  canvas.getWidth();
        int height =  canvas.getHeight();

        //上
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        //左
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
        //右
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, maskPaint);
        //下
        canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);


        // For a 400 px tall frame the offset runs 0, 6 … 396, 402, so the last line is drawn 2 px
        // below the bottom; then 402 > 400 restarts it at 0. The step is per frame, not per unit
        // of time.
        if (scanLineOffset > frameRect.bottom - frameRect.top) {
            scanLineOffset = 0;
        } else {
            scanLineOffset += 6;
        }
        drawScanLine(canvas);

        postInvalidateDelayed(10L, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //设置宽度
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY takes the parent's size; AT_MOST takes 400 dp capped at that size; UNSPECIFIED
        // keeps 400 dp. Height follows the same rule.
        if (specModeWidth == MeasureSpec.EXACTLY) {
            measuredWidth = specSizeWidth;
        } else {
            measuredWidth = defaultSize;
            if (specModeWidth == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, specSizeWidth);
            }
        }

        //设置高度
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (specModeHeight == MeasureSpec.EXACTLY) {
            measuredHeight = specSizeHeight;
        } else {
            measuredHeight = defaultSizeHeight;
            if (specModeHeight == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, specSizeHeight);
            }
        }

        // Padding is removed before setMeasuredDimension, so frameRect is laid out in the reduced
        // size.
        measuredHeight -= getPaddingBottom() + getPaddingTop();

        measuredWidth -= getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(measuredWidth, measuredHeight);


        // At 1080 x 1920: left 180, right 180 + 720 = 900, top 320, bottom 480 + 270 = 750; width
        // / 6 is truncated before the * 4.
        int left = measuredWidth / 6;
        int right = left + measuredWidth / 6 * 4;
        int top = measuredHeight / 6;
        int bottom = measuredHeight / 4 + measuredWidth / 4;

        // When wider than tall the frame becomes a horizontally centred square: at 1920 x 1080,
        // top 135, bottom 810, side 675, left 622, right 1297.
        if (measuredHeight < measuredWidth) {
            //横屏
            top = measuredHeight / 8;
            bottom = measuredHeight / 8 * 6;
            int h = bottom - top;
            left = (measuredWidth - h) / 2;
            right = left + h;
        }
        frameRect = new Rect(left, top, right, bottom);
    }
}
