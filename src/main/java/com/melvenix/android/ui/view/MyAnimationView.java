/*
 * Draws a translucent circle that grows from a chosen point as its scale rises, sized so that at
 * scale 1 it covers the whole screen. The setters only store values and do not redraw, so the
 * caller must invalidate after changing them. With the initial scale of 0, nothing shows.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;

public class MyAnimationView extends View {

    private int centerX = 0;
    private int centerY = 0;
    private float scale = 0;
    private int alpha = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * For example, a 1080x1920 screen gives a diagonal, and so a radius, of about 2203 px.
     */
    private double radius;

    public MyAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.fc5));
        // radius is the screen diagonal, so the scaled circle can cover the whole screen
        radius = Math.sqrt(DensityUtil.getScreenWidth(context)
                * DensityUtil.getScreenWidth(context)
                + DensityUtil.getScreenHeight(context)
                * DensityUtil.getScreenHeight(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scales around the center point so the circle grows in place.
        canvas.scale(scale, scale, centerX, centerY);
        // The paint alpha is 30% of the stored value, so 255 becomes 76.
        paint.setAlpha((int) (alpha * 0.3f));
        canvas.drawCircle(centerX, centerY, (float) radius, paint);
        canvas.restore();
    }

    /**
     * Overloads rather than overrides View.setAlpha(float), so the view's own opacity is
     * unchanged.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setPoint(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
