/*
 * Configures the inherited curved button once, at construction: it bulges to the left, uses fixed
 * curve padding and a fill colour value of 0, and uses the bottom curve for the title. The shorter
 * constructors chain to the three-argument one.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 语音编辑提示按钮
 */

public class VoiceEditTipView extends VoiceCurveButton {
    public VoiceEditTipView(Context context) {
        this(context, null);
    }

    public VoiceEditTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEditTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDirection(Direction.LEFT_BULGE);
        setCurvePadding(8.0F, 12.0F, 6.0F, 0.0F);
        setFillColor(0);
        setUseBottomCurveForTitle(true);
    }
}
