package com.galvonex.im.forward.style;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bottom of the forward dialog: the extra message field and the cancel and send buttons.
 */
public interface IForwardButtonStyle {

    /** Inflates the buttons into view. */
    void createView(Context context, FrameLayout view);

    View getCancelButton();

    View getSendButton();

    void setCallBack(IButtonCallBack callBack);

    /** Whether the extra message field can be edited. */
    void setExtraEnabled(boolean enabled);
}
