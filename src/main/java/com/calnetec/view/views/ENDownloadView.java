/*
 * The running flag gates both animating and drawing: start builds a one-second, endlessly
 * repeating 0 to 360 animator once and reuses it, reset cancels it and blanks the view, and
 * release also drops the animator so the next start builds a new one.
 */
package com.calnetec.view.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading indicator of the video: a turning arc while started, nothing once reset.
 */
public class ENDownloadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle = 0;
    private boolean running = false;

    public ENDownloadView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        // Ignoring repeated calls keeps the turning arc from jumping back to its start.
        if (running) {
            return;
        }
        running = true;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    public void reset() {
        running = false;
        if (animator != null) {
            animator.cancel();
        }
        angle = 0;
        invalidate();
    }

    public void release() {
        reset();
        if (animator != null) {
            // Removing the listener drops the animator's hold on this view.
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        // The stroke is a twelfth of the smaller side, at least 2px, and the bounds are inset by a
        // full stroke so the arc is not clipped; e.g. a 48px view gives stroke 4.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // A 270-degree arc starting at the animated angle leaves a quarter gap that turns with it.
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
