/*
 * A RelativeLayout that paints a rounded rectangle behind its children: a solid shape in fillColor
 * until the view first gets a positive size, and after that a 1dp outline coloured by a six-colour
 * sweep gradient centred on the view. initView converts the stroke width and corner radius from dp
 * to pixels. onSizeChanged builds the gradient and attaches it to borderPaint. dispatchDraw paints
 * the shape before the children. setBackgroundColor is redirected into fillColor and does not
 * change the View background.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvonex.logsdk.YZJLog;

public class AIVoiceAssistantBorderRelativeLayout extends RelativeLayout {

    // 描边宽度。默认使用 dp，构造时会转换为像素值。
    private float strokeWidth;
    // 圆角半径。构造时设置。
    private float cornerRadius = 0.0f;
    // 填充色，通过 setBackgroundColor 指定。
    private int fillColor = Color.WHITE;
    // 描边画笔。
    private Paint borderPaint;

    /**
     * The colours are spread evenly around the sweep because positions are null. The first colour
     * sits at the gradient's start angle and the last one at a full turn.
     */
    private final int[] sweepColors = new int[]{
            0xFF977AFF,
            0xFF24B9FE,
            0xFF07E39D,
            0xFF0DC713,
            0xFFFFCA1A,
            0xFFFF5F4E
    };

    public AIVoiceAssistantBorderRelativeLayout(Context context) {
        super(context);
        initView();
    }

    public AIVoiceAssistantBorderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AIVoiceAssistantBorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void drawBackgroundAndBorder(Canvas canvas) {
        YZJLog.error("AAA", "drawBackgroundAndBorder " + getWidth() + " , " + getHeight() + " , " + getMeasuredWidth() + " , " + getMeasuredHeight());
        // Inset by a full stroke width on each side, so the centred stroke stays wholly inside the
        // view. Example: 1dp at density 3 is 3px, so a 300x120 view gets the rect (3,3)-(297,117).
        RectF rect = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // The shader exists once onSizeChanged has seen a positive size. From then on only the
        // gradient outline is drawn, and the fill branch runs only before that point.
        if (borderPaint.getShader() != null) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        } else {
            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        }
    }

    private void initView() {
        // 初始填充色为透明。
        setBackgroundColor(Color.TRANSPARENT);
        strokeWidth = dpToPx(1);// 配置描边粗细。
        cornerRadius = dpToPx(30);// 配置圆角大小。

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children paint over the shape.
        drawBackgroundAndBorder(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * 尺寸变化时重新计算渐变绘制区域，保证渐变占满整个 ViewGroup。
     *
     * @param w    当前宽度
     * @param h    当前高度
     * @param oldw 变化之前的宽度
     * @param oldh 变化之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            float cx = w / 2f;
            float cy = h / 2f;
            SweepGradient sweepGradient = new SweepGradient(cx, cy, sweepColors, null);
            Matrix matrix = new Matrix();
            // A 0 degree rotation about the centre leaves the first colour at the gradient's
            // default start. A different angle turns where the colour sequence begins.
            matrix.setRotate(0f, cx, cy);
            sweepGradient.setLocalMatrix(matrix);
            borderPaint.setShader(sweepGradient);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the View's own background is left unchanged and the colour only
        // feeds the fill branch of drawBackgroundAndBorder. initView's TRANSPARENT call lands here
        // before borderPaint exists, and this method does not use borderPaint.
        this.fillColor = color;
        invalidate();
    }
}
