/*
 * Nothing here ties animateClick to clicks; callers run it themselves, and it shrinks X and Y
 * together to 90% and back over 200ms, with each call starting a fresh set.
 */
package com.calnetec.view.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button of the "more" panels: an icon above its label, shrinking briefly when clicked.
 */
public class MoreViewButton extends AppCompatTextView {

    public MoreViewButton(Context context) {
        super(context);
    }

    public MoreViewButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateClick() {
        ObjectAnimator downX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.9f, 1.0f);
        ObjectAnimator downY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.9f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(downX, downY);
        // Overlapping calls run separate sets on the same properties, each starting again from
        // full size.
        set.setDuration(200).start();
    }
}
