package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One option of the mode sheet: its icon and text show the selected state (setSelected reaches
 * the children), and the whole option takes the tap.
 */
public class ModeLayout extends LinearLayout {

    public ModeLayout(@NonNull Context context) {
        super(context);
    }

    public ModeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view that takes the tap: the whole option.
     */
    public View getIconView() {
        return this;
    }
}
