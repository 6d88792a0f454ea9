/*
 * Draws a white ring with a pie-shaped progress sweep that starts at the top, driven either by a
 * percentage or by a repeating two-second animation. The inner Animation subclass updates
 * sweepAngle each frame and invalidates, and onDraw reads that field. setLooping starts or stops
 * the animation, and setProgerss sets a fixed sweep. The looping flag also decides whether the
 * center is cut out, so the sweep shows as a solid wedge while looping and as a band otherwise.
 */
package com.galvonex.camera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 加载动画
 */
public class MsLoadingCircleView extends View {
    private Paint ringPaint;
    private Paint clearPaint;
    private Paint progressPaint;
    /**
     * -90 degrees is twelve o'clock, because Android arc angles start at three o'clock and grow
     * clockwise.
     */
    private float startAngle = -90;
    //绘制范围
    private float sweepAngle = 0; //扇形
    //白环
    private int strokeWidth = 0; //边框


    public MsLoadingCircleView(Context context) {
        super(context);
        initPaints();
    }


    public MsLoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    public MsLoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private LodingCircleViewAnim loadingAnim;

    private class LodingCircleViewAnim extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            //interpolatedTime 0 - 1
            if (interpolatedTime < 1f) {
                // Example: halfway through the 2000 ms cycle interpolatedTime is 0.5, giving a 180
                // degree sweep.
                sweepAngle = interpolatedTime * 360;
                invalidate();//间接调用onDraw 重新画!!
            } else {
                // 一圈结束后重新开始动画
                setLooping(looping);
            }
        }
    }

    private boolean looping = false;


    private void initPaints() {
        loadingAnim = new LodingCircleViewAnim();
        // animDuration is declared lower in the class, but its initializer runs before the
        // constructor body, so this sees 2000.
        loadingAnim.setDuration(animDuration);
        //白环宽度
        strokeWidth = dpToPx(getContext(), 3);

        //白环
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.WHITE);
        //圆环的清空的路径
        clearPaint = new Paint();
        clearPaint.setAlpha(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //扇形 进度
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.WHITE);

    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (int) (dp * scale + 0.5f); //加0.5 四舍五入
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (loadingAnim != null) {
            clearAnimation();
        }

        if (looping) {
            startAnimation(loadingAnim);//开启动画的代码
        }
    }

    private int animDuration = 2000;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredWidth() /2,getMeasuredWidth()/2,ringPaint);
        // Width is used for both axes, so the drawing fits only a square view. Example: width 60
        // and strokeWidth 9 erase a disk of radius 30 - 4 = 26, leaving a 4 px ring because both
        // halves use integer division.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredWidth() /2, getMeasuredWidth()/2  -strokeWidth / 2, clearPaint);

        // 圆弧进度
        RectF rect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredWidth() - strokeWidth);
        canvas.drawArc(rect, startAngle, sweepAngle, true, progressPaint);

        // 挖空圆圈
        if(!looping){
            // With the same numbers the wedge reaches radius 21 and this erases out to radius 12,
            // leaving a 9 px band.
            canvas.drawCircle(getMeasuredWidth()/2, getMeasuredWidth() /2, getMeasuredWidth()/2 - strokeWidth*2, clearPaint);
        }
    }

    public void setProgerss(int percentage,boolean isWork){
        this.looping = isWork;
        clearAnimation();
        // Example: 50 percent gives 180 degrees. The animation is cleared, so this fixed sweep
        // stays until the next call.
        sweepAngle = (float)(360 * 0.01 * percentage);
        invalidate();
    }
}
