package com.melvenix.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View animations.
 */
public class AnimationUtil {

    /**
     * Moves the view by the given pixel deltas over 300 ms; the listener hears its start and end.
     */
    public static void startTranslateAnimation(View view, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta,
                                               Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(300);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
