/*
 * The left-bulging counterpart of the cancel button, with its vertical side on the right. Padding
 * is top 8dp, left 12dp, bottom 6dp, right 0. The title is drawn 4dp above the unshifted middle
 * curve.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.util.AttributeSet;

public class VoiceEditButtonView extends VoiceCurveButton {

    public VoiceEditButtonView(Context context) {
        this(context, null);
    }

    public VoiceEditButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEditButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDirection(Direction.LEFT_BULGE);
        setCurvePadding(8, 12, 6, 0);
    }

    @Override
    protected float getTitlePathVerticalOffsetPx() {
        return -4 * getResources().getDisplayMetrics().density;
    }
}
