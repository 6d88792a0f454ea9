package com.calnetec.view.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The thin progress line at the bottom of the video while the controls are hidden. It draws like
 * ProgressSeekBar (including the from-to span while seeking) but takes no touches.
 */
public class BottomProgressBar extends ProgressSeekBar {

    public BottomProgressBar(Context context) {
        super(context);
    }

    public BottomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
