/*
 * LinearLayout that paints a rounded rectangle behind its children: a 1dp border stroked with a
 * six-colour sweep gradient once the view has a size, or a solid fill in backgroundColor before
 * that. onSizeChanged builds the shader, and dispatchDraw paints the shape before the children.
 * setBackgroundColor is overridden to store the fill colour instead of setting a View background.
 */
package com.dornemex.eas.eclite.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.galvonex.logsdk.YZJLog;

public class AIMergeGradientBorderLinearLayout extends LinearLayout {
    private float cornerRadius = 0f;
    private float strokeWidth;
    private Paint strokePaint;
    private int backgroundColor = Color.WHITE;

    /**
     * With no positions given, the six colours are spread evenly around the sweep, starting at the
     * gradient's zero angle.
     */
    private final int[] gradientColors = {
            0xFF977AFF,    // 紫色
            0xFF24B9FE,    // 天空蓝
            0xFF07E39D,    // 绿色
            0xFF0DC713,    // 深绿
            0xFFFFCA1A,    // 亮橙
            0xFFFF5F4E     // 珊瑚红
    };

    public AIMergeGradientBorderLinearLayout(Context context) {
        super(context);
        initView();
    }

    public AIMergeGradientBorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AIMergeGradientBorderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts using the display density, e.g. 4dp at density 2.75 gives 11px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    private void drawBackgroundAndBorder(Canvas canvas) {

        YZJLog.debug("AAA", "drawBackgroundAndBorder " + getWidth() + " , " + getHeight() + " , " + getMeasuredWidth() + " , " + getMeasuredHeight());

        // The rectangle is inset by the full stroke width, but the stroke is centred on its edge.
        // With a 2px stroke on a 100x40 view the rect is 2,2,98,38, and the left border covers x
        // from 1 to 3.
        float left = strokeWidth;
        float top = strokeWidth;
        float right = getWidth() - strokeWidth;
        float bottom = getHeight() - strokeWidth;
        RectF rectF = new RectF(left, top, right, bottom);

        // Once the gradient exists only the border is drawn, and the backgroundColor fill is no
        // longer painted.
        if (strokePaint.getShader() != null) {
            // 只绘制边框
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint);
        } else {
            // 渐变着色器尚未准备好，用基础颜色临时绘制

            // 填充 (Fill) - 用于绘制背景颜色

            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(backgroundColor);

            // 绘制圆角矩形背景
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        }
    }

    /**
     * The setBackgroundColor call here goes through the override below, so TRANSPARENT lands in
     * the backgroundColor field used by the fill, not in the View's background.
     */
    private void initView() {
        // 背景填充色默认透明
        setBackgroundColor(Color.TRANSPARENT);

        strokeWidth = dpToPx(1);
        cornerRadius = dpToPx(4);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        // 使用软件层渲染
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Painting before super.dispatchDraw keeps the border and fill underneath the child views.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 绘制背景和边框
        drawBackgroundAndBorder(canvas);
        // 让 LinearLayout 自己绘制其子 View
        super.dispatchDraw(canvas);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height leaves the previous shader, or none, in place; with no shader the
        // fill path keeps drawing.
        if (w > 0 && h > 0) {
            Shader sweepGradient = new SweepGradient(w / 2f, h / 2f,
                    gradientColors, null);

            Matrix matrix = new Matrix();
            // Rotating by 0 degrees keeps the sweep start on the positive x-axis, where the last
            // colour meets the first; a different angle moves that seam.
            matrix.setRotate(0f, w / 2f, h / 2f);
            sweepGradient.setLocalMatrix(matrix);

            strokePaint.setShader(sweepGradient);
        }
    }

    /**
     * Stores the colour for the fill path instead of calling super, so the View's own background
     * is left unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        // 确保颜色设置器也触发重绘
        this.backgroundColor = color;
        invalidate(); // 触发 dispatchDraw
    }
}
