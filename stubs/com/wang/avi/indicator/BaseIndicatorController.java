/*
 * Forwards size and redraw requests to the target view; setAnimationStatus does nothing until
 * initAnimation has stored the list from createAnimation.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * Stand-in for AVLoadingIndicatorView 1.x's BaseIndicatorController (com.wang.avi): an indicator
 * that draws itself on a target view and owns the animations that redraw it.
 */
public abstract class BaseIndicatorController {

    public enum AnimStatus {
        START, END, CANCEL
    }

    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Makes (and starts) the indicator's animations.
     */
    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        animators = createAnimation();
    }

    public void setAnimationStatus(AnimStatus status) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            switch (status) {
                case START:
                    if (!animator.isRunning()) {
                        animator.start();
                    }
                    break;
                case END:
                    if (animator.isRunning()) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (animator.isRunning()) {
                        animator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
