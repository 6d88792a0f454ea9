package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The volume bar of an audio meeting's attendee cell: a {@link RectProgressView} that can also be
 * put away.
 */
public class AudioProgressView extends RectProgressView {

    public AudioProgressView(Context context) {
        super(context);
    }

    public AudioProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empties the bar and hides it.
     */
    public void hide() {
        reset();
        setVisibility(GONE);
    }
}
