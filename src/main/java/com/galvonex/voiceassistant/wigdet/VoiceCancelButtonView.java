/*
 * A right-bulging VoiceCurveButton. Its title rides the middle curve, lowered by half a line of
 * text and then drawn 4dp above that path. Padding is top 8dp, left 0, bottom 6dp, right 12dp,
 * because setCurvePadding takes top, left, bottom, right in that order.
 */
package com.galvonex.voiceassistant.wigdet;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class VoiceCancelButtonView extends VoiceCurveButton {

    public VoiceCancelButtonView(Context context) {
        this(context, null);
    }

    public VoiceCancelButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCancelButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDirection(Direction.RIGHT_BULGE);
        // 与编辑按钮的上下留白保持一致
        setCurvePadding(8,0,6,12);
    }

    @Override
    protected float getMiddleCurveShiftPx() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // 向下偏移半个文字高度
        return (fm.descent - fm.ascent) / 2f;
    }

    @Override
    protected float getTitlePathVerticalOffsetPx() {
        return -4 * getResources().getDisplayMetrics().density;
    }
}
