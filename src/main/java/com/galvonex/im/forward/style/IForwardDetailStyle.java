package com.galvonex.im.forward.style;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

/**
 * The expanded view of the forwarded messages, shown when the content part is tapped.
 */
public interface IForwardDetailStyle {

    /** Inflates the detail into dataContainerLayout. */
    void createView(Context context, FrameLayout dataContainerLayout);

    void bindData(List<SendMessageItem> messageItems);

    void setCallBack(IContentCallBack callBack);
}
