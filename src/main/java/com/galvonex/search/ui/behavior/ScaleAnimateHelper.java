/*
 * Shows and hides a view by animating its X and Y scale together over 300 ms, from the current
 * scale to 0 or to 1. The state changes as soon as an animation starts, not when it ends, so a
 * reversed scroll in the middle starts a new animator from whatever scale the view has reached.
 */
package com.galvonex.search.ui.behavior;

import android.animation.ValueAnimator;
import android.view.View;

public class ScaleAnimateHelper implements AnimateHelper {
    // 1：显示，0：隐藏
    public       int  state = 1;
    public View view;

    private ScaleAnimateHelper(View view) {
        this.view = view;
    }

    public static ScaleAnimateHelper create(View view) {
        return new ScaleAnimateHelper(view);
    }

    /**
     * Scaling needs no position, so this is a no-op.
     */
    @Override
    public void setStartY(float startY) {

    }

    /**
     * Scaling has a single mode, so this is a no-op.
     */
    @Override
    public void setMode(int mode) {

    }

    @Override
    public void hide() {
        // Starting from the current scale rather than 1 keeps an interrupted animation smooth; for
        // example, hiding at scale 0.4 animates 0.4 → 0.
        final ValueAnimator va = ValueAnimator.ofFloat(view.getScaleX(), 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same value goes to both axes, so the view keeps its aspect ratio while it
                // shrinks or grows.
                float value = (float) (animation.getAnimatedValue());
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        va.setDuration(300);
        va.start();
        state = 0;

    }

    @Override
    public void show() {
        final ValueAnimator va = ValueAnimator.ofFloat(view.getScaleX(), 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        va.setDuration(300);
        va.start();
        state = 1;
    }

    @Override
    public int getState() {
        return state;
    }

}
