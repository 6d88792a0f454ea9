/*
 * Draws a fixed-size triangle with its apex at the top center. Its size is set once from
 * density-independent pixels when the view is constructed. onMeasure always reports that size,
 * whatever space the parent offers.
 */
package com.melvenix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvenix.android.util.DensityUtil;

/**
 * 我的新code自定义三角View
 */
public class TriangleView extends View {

    private Context context;
    private int triangleWidth = 0;
    private int triangleHeight = 0;

    public TriangleView(Context context) {
        super(context);
        this.context = context;
        initSize();
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSize();
    }

    private void initSize(){
        // 24 dp wide by 12 dp tall. Example: at density 2 this gives 48 by 24 px.
        triangleWidth = DensityUtil.dip2px(context,24);
        triangleHeight = DensityUtil.dip2px(context,12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#111112"));
        // 设置抗锯齿
        mPaint.setAntiAlias(true);
        //设置画笔风格，空心或者实心
        mPaint.setStyle(Paint.Style.FILL);
        // 设置边框的宽度
        mPaint.setStrokeWidth(2);
        // The later STROKE style and color replace the earlier FILL style and color, so the
        // triangle is drawn as an outline 2 px wide in the second color.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#143C3C3C"));

        // 创建出一个路径
        Path path = new Path();
        // 规划出一个封闭的三角形
        path.moveTo(0, triangleHeight);// 此点为多边形的起点    -- A
        path.lineTo(triangleWidth,triangleHeight); // B
        path.lineTo(triangleWidth/2, 0); // C
        path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, mPaint);//根据指定的填充绘制路径
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever size the measure specs allow with the triangle's own size.
        setMeasuredDimension(triangleWidth, triangleHeight);
    }

}
