/*
 * Draws a green bar that fills the view from the bottom, its height being progress as a share of
 * MAX_PROGRESS. setProgressSmooth clamps each volume, then either sets it at once or animates to
 * it from the value drawn now. reset, a new call and detaching from the window all cancel the
 * running animator first, so at most one animator writes progress at a time.
 */
package com.zennoria.meeting.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A volume bar: a rectangle filled from the bottom in proportion to the speaking volume
 * (0 to MAX_PROGRESS).
 */
public class RectProgressView extends View {

    private static final int MAX_PROGRESS = 100;
    private static final long SMOOTH_DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private ValueAnimator animator;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GREEN);
    }

    /**
     * Shows the volume; with smooth set the bar moves to it over a short animation.
     */
    public void setProgressSmooth(int volume, boolean smooth) {
        // The volume is clamped to 0..MAX_PROGRESS, so 130 draws a full bar and -5 an empty one.
        float target = Math.max(0, Math.min(volume, MAX_PROGRESS));
        // A running animation is stopped first, or its later updates would overwrite the new
        // value.
        cancelAnimator();
        if (!smooth) {
            setProgressInternal(target);
            return;
        }
        // The animation starts from the value drawn now, even if an earlier animation was stopped
        // halfway, so the bar does not jump.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(SMOOTH_DURATION);
        animator.addUpdateListener(animation -> setProgressInternal((float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Empties the bar at once.
     */
    public void reset() {
        cancelAnimator();
        setProgressInternal(0);
    }

    private void setProgressInternal(float value) {
        progress = value;
        invalidate();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the update listener from invalidating a view that is no longer
        // shown.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        // For example, on a view 40 px high a progress of 25 fills the bottom 10 px.
        float height = getHeight() * progress / MAX_PROGRESS;
        canvas.drawRect(0, getHeight() - height, getWidth(), getHeight(), paint);
    }
}
