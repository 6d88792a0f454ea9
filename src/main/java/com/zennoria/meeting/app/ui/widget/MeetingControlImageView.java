package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.galvonex.common.ui.widget.PressAlphaImageView;
import com.zennoria.meeting.app.R;

/**
 * The icon of a meeting function button. Activated shows the function on (selected state of the
 * icon's selector), disabled dims the icon and takes no clicks.
 */
public class MeetingControlImageView extends PressAlphaImageView {

    public MeetingControlImageView(Context context) {
        super(context);
    }

    public MeetingControlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingControlImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the icon from the owning MeetingBottomFunctionView's attributes; the caller recycles
     * the array.
     */
    public void setTypedArray(TypedArray typedArray) {
        int resId = typedArray.getResourceId(R.styleable.MeetingBottomFunctionView_mcf_icon, 0);
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    public void setFunctionActivated(boolean activated) {
        setEnabled(true);
        setSelected(activated);
    }

    public void setFunctionDisable() {
        setSelected(false);
        setEnabled(false);
    }
}
