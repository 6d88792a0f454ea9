package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Hint line between the rows of a chat's settings. DividerLinearLayout hides the dividers around
 * it, so the tip sits on the page background without lines.
 */
public class TipView extends AppCompatTextView {

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
