package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundTextView;

/**
 * A rounded text button that fades while pressed, so it gives touch feedback without a pressed
 * background.
 */
public class PressAlphaRoundTextView extends RoundTextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public PressAlphaRoundTextView(Context context) {
        super(context);
    }

    public PressAlphaRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
