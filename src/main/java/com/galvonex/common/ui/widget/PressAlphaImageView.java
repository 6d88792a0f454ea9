package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button that fades while pressed or disabled, so a bare icon gives touch feedback
 * without a background selector.
 */
public class PressAlphaImageView extends AppCompatImageView {

    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.3f;

    public PressAlphaImageView(Context context) {
        super(context);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The fade goes on the image only, so a caller's own View alpha (used for show/hide
        // animations) is left alone.
        float alpha = !isEnabled() ? DISABLED_ALPHA : (isPressed() ? PRESSED_ALPHA : 1f);
        setImageAlpha((int) (alpha * 255));
    }
}
