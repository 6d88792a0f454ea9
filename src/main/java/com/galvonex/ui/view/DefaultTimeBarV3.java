package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.TimeBar;

/**
 * Progress bar of a voice message: the player's time bar with a single scrub listener, which a
 * recycled row replaces instead of adding to.
 */
public class DefaultTimeBarV3 extends DefaultTimeBar {

    private TimeBar.OnScrubListener listener;

    public DefaultTimeBarV3(Context context) {
        super(context);
    }

    public DefaultTimeBarV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TimeBar.OnScrubListener listener) {
        if (this.listener != null) {
            removeListener(this.listener);
        }
        this.listener = listener;
        if (listener != null) {
            addListener(listener);
        }
    }
}
