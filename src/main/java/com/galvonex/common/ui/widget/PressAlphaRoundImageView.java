package com.galvonex.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundViewDelegate;

/**
 * A PressAlphaImageView with a round background drawn by a RoundViewDelegate from its rv_*
 * attributes, so an icon can sit on a coloured circle.
 */
public class PressAlphaRoundImageView extends PressAlphaImageView {

    private final RoundViewDelegate delegate;

    public PressAlphaRoundImageView(Context context) {
        this(context, null);
    }

    public PressAlphaRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.setBgSelector();
        }
    }
}
