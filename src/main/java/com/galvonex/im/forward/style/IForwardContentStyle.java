package com.galvonex.im.forward.style;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

/**
 * The middle of the forward dialog: what is forwarded (text, picture...).
 */
public interface IForwardContentStyle {

    /** Inflates the content into contentLayout. */
    void createView(Context context, FrameLayout contentLayout);

    /** The messages to show. */
    void bind(List<SendMessageItem> items);

    void setCallBack(IContentCallBack callBack);

    /** Whether several messages go as one merged record, and the group they come from. */
    void setGroupInfo(boolean isGroupMode, String groupId);
}
