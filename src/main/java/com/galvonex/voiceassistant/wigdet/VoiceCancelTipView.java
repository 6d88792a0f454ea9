/*
 * A right-bulging VoiceCurveButton with a transparent fill, so only text and any stroke show. Its
 * title is drawn along the bottom edge curve instead of the middle one.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class VoiceCancelTipView extends VoiceCurveButton {

    public VoiceCancelTipView(Context context) {
        this(context, null);
    }

    public VoiceCancelTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCancelTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDirection(Direction.RIGHT_BULGE);
        // 与编辑按钮的上下留白保持一致
        setCurvePadding(8, 0, 6, 12);
        setFillColor(Color.TRANSPARENT);
        setUseBottomCurveForTitle(true);
    }
}
