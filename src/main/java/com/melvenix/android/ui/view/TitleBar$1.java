/*
 * Keeps targetView's enabled flag tied to an animation: false from onAnimationStart, true again at
 * onAnimationEnd, unchanged on repeats. targetView must be set before the animation starts.
 */
package com.melvenix.android.ui.view;

import android.view.View;
import android.view.animation.Animation;

// 动画播放期间禁用目标 View
class TitleBar$1 implements Animation.AnimationListener {
    View targetView;

    @Override
    public void onAnimationEnd(Animation animation) {
        this.targetView.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.targetView.setEnabled(false);
    }
}
