/*
 * Draws one cell of a gesture-lock grid as concentric circles whose stroke and fill depend on the
 * LockerState passed to doDraw, plus a red upward triangle drawn by doArrowDraw. onSizeChanged
 * records the view size, centres all drawing and rebuilds the triangle path from the fixed mRadius
 * and the two ratio fields. Drawing therefore relies on onSizeChanged having run: before that the
 * centre is (0,0) and the path is empty. A single Paint is shared by every draw call, and its
 * style, width and colour carry over from one call to the next, so each branch sets what it needs
 * before drawing.
 */
package com.oppo.im.ui.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * MyStyle的锁View，实现自定义的锁View
 */
public class MyStyleLockView extends GestureLockView
{

    /** 内圆正常时颜色 */
    private static final int COLOR_INNER_NORMAL = 0xFF20BEA2;
    /** 内圆选中时颜色 */
    private static final int COLOR_INNER_SELECTED = 0x3320BEA2;
    /** 外圆正常时颜色 */
    private static final int COLOR_OUT_NORMAL = 0x3320BEA2;
    /** 外圆选中时颜色 */
    private static final int COLOR_OUT_SELECTED = 0x3320BEA2;
    /** 错误状态及箭头颜色--红色 */
    private static final int COLOR_ERROR = 0xFFFF0000;

    /**
     * 箭头大小相对半径的比例，可自定义
     */
    private float arrowRate = 0.3f;
    /**
     * 箭头到中心的距离相对半径的比例,可自定义
     */
    private float arrowDistanceRate = 0.65f;

    /**
     * Last size reported to onSizeChanged; it is used only to work out the centre.
     */
    private int mWidth;
    private int mHeight;

    /** GestureLockView的半径 */
    private int mRadius = 72;
    /** 外圆半径 */
    private float outerRadius = 70;
    /** 外圆利用Paint的STROKE效果 */
    private float outerWidth = 2;
    /** 内圆半径 */
    private float innerRadius = 6.0f;
    /** 内圆采用Paint的STROKE效果 */
    private float innerWidth = 10.0f;

    /**
     * 箭头到中心的距离
     */
    private int arrowDistance;

    /**
     * Centre in pixels, from integer halving of the size, e.g. a width of 145 gives 72.
     */
    private int mCenterX;
    private int mCenterY;

    /**
     * 路径，主要用来画箭头
     */
    private Path arrow = new Path();

    /**
     * 画笔，开启抗锯齿
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyStyleLockView(Context context) {
        this(context, null);
    }

    public MyStyleLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStyleLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 画每个GestureLockView的方法
     */
    @Override
    protected void doDraw(LockerState state, Canvas canvas)
    {
        // NORMAL draws a thin translucent outer ring and a solid dot. SELECTED also draws a wide
        // translucent band between them. ERROR draws the rings in red.
        switch (state)
        {
            case LOCKER_STATE_NORMAL:
                // 绘制外圈
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(outerWidth);
                mPaint.setColor(COLOR_OUT_NORMAL);
                canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);
                // 绘制内圈
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(COLOR_INNER_NORMAL);
                canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);
                break;
            case LOCKER_STATE_SELECTED:
                // 绘制外圈
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(COLOR_OUT_SELECTED);
                mPaint.setStrokeWidth(outerWidth);
                canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);
                // 绘制内圈
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(COLOR_OUT_SELECTED);
                mPaint.setStrokeWidth(innerWidth);
                // The radius here is innerWidth (10) with a stroke 10 wide, so the translucent
                // band covers radii 5 to 15 around the centre.
                canvas.drawCircle(mCenterX, mCenterY, innerWidth, mPaint);
                // 绘制内圈
                mPaint.setStyle(Paint.Style.FILL);
                // The solid dot is drawn last so that it sits on top of the translucent band.
                mPaint.setColor(COLOR_INNER_NORMAL);
                canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);
                break;
            case LOCKER_STATE_ERROR:
                // 绘制外圈
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(COLOR_ERROR);
                mPaint.setStrokeWidth(outerWidth);
                canvas.drawCircle(mCenterX, mCenterY, outerRadius, mPaint);
                // 绘制内圈
                mPaint.setStrokeWidth(innerWidth);
                // Style and colour are still STROKE and red from the outer ring, so this draws a
                // red ring 10 wide on radius 6, covering radii 1 to 11.
                canvas.drawCircle(mCenterX, mCenterY, innerRadius, mPaint);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the path built in onSizeChanged in red. The stroke width left over from doDraw has no
     * effect because the style is FILL.
     */
    @Override
    protected void doArrowDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_ERROR);
        canvas.drawPath(arrow, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        // 算出内部三角形的位置，在View的上方
        arrowDistance = (int) (mRadius * arrowDistanceRate);
        // With mRadius 72, arrowDistance = (int) 46.8 = 46 and aWidth = (int) 21.6 = 21. Neither
        // value depends on the view size.
        int aWidth = (int) (mRadius * arrowRate);

        // The path is reset so that a second size change does not add a second triangle to it.
        arrow.reset();
        // For a centre of (72,72) the base runs from (51,47) to (93,47) and the apex is at
        // (72,26), so the triangle points upward above the centre.
        arrow.moveTo(mCenterX - aWidth, mCenterY + aWidth - arrowDistance);
        arrow.lineTo(mCenterX, mCenterY - arrowDistance);
        arrow.lineTo(mCenterX + aWidth, mCenterY + aWidth - arrowDistance);
        arrow.close();
    }
}
