/*
 * Slides a view vertically by animating its Y over 300 ms. In top mode it moves up off the
 * parent's top edge; in bottom mode it moves down past its original position. The constructor
 * records the view's Y and its vertical CoordinatorLayout margins. hide and show then choose the
 * path from mode, and state flips to 0 or 1 as soon as an animation starts.
 */
package com.galvonex.search.ui.behavior;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TranslateAnimateHelper implements AnimateHelper {
    // 1：显示，0：隐藏
    public       int  state = 1;
    /**
     * hide and show act only when mode equals one of the two constants, so any other value makes
     * both do nothing.
     */
    public       int  mode = MODE_TOP;
    /**
     * The two constants are only distinct tags compared with ==.
     */
    public static int  MODE_TOP = 233;
    public static int  MODE_BOTTOM = 2333;
    public        View view;
    /**
     * Y at construction; the bottom mode animates back to this position.
     */
    private  float initialY = 0;
    /**
     * The top mode's rest position; it stays 0 until setStartY is called.
     */
    public   float startY;
    /**
     * Sum of top and bottom margins, added so a bottom bar moves fully clear of its margin area.
     */
    private  float margin;

    private TranslateAnimateHelper(View view) {
        this.view = view;
        initialY = view.getY();
        // The view's layout params must be CoordinatorLayout.LayoutParams, otherwise the cast
        // throws ClassCastException.
        margin = ((CoordinatorLayout.LayoutParams) this.view.getLayoutParams()).topMargin + ((CoordinatorLayout.LayoutParams) this.view.getLayoutParams()).bottomMargin;
    }

    public static TranslateAnimateHelper create(View view) {
        return new TranslateAnimateHelper(view);
    }

    @Override
    public void hide() {
        if (mode == MODE_TOP) {
            slideOutTop();
        } else if (mode == MODE_BOTTOM) {
            slideOutBottom();
        }
    }

    private void slideOutBottom() {
        // Target is initialY + height + margin; for example 1800 + 150 + (0 + 16) = 1966, which
        // pushes the view down by its height plus its margins.
        ValueAnimator va = ValueAnimator.ofFloat(view.getY(), initialY + view.getHeight() + margin);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        va.start();
        state = 0;
    }

    private void slideOutTop() {
        // A target of -height puts the view's bottom edge at the parent's top; for example, a
        // height of 120 gives Y = -120.
        ValueAnimator va = ValueAnimator.ofFloat(view.getY(), -view.getHeight());
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }

        });
        va.start();
        state = 0;
    }

    @Override
    public void show() {
        if (mode == MODE_TOP) {
            slideInTop();
        } else if (mode == MODE_BOTTOM) {
            slideInInitial();
        }
    }

    private void slideInInitial() {
        // Returns to the Y recorded at construction, starting from wherever the view currently is.
        ValueAnimator va = ValueAnimator.ofFloat(view.getY(), initialY);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        va.start();
        state = 1;
    }

    private void slideInTop() {
        // In top mode, showing returns the view to the recorded startY, not to initialY.
        ValueAnimator va = ValueAnimator.ofFloat(view.getY(), startY);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((Float) animation.getAnimatedValue());
            }
        });
        va.start();
        state = 1;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setStartY(float startY) {
        this.startY = startY;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

}
