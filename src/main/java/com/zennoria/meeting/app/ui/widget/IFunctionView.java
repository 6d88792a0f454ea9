package com.zennoria.meeting.app.ui.widget;

import android.view.View;

/**
 * A function button of the meeting control bars: an icon that can be activated, disabled or
 * show loading.
 */
public interface IFunctionView {

    /**
     * The view that takes the clicks.
     */
    View getClickView();

    void setFunctionActivated(boolean activated);

    void setFunctionDisable();

    void setImageResource(int resId);

    void showLoading(boolean show);
}
