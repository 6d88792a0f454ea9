package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.ocrm.im.R;

/**
 * The send time above a message row.
 */
public class HeaderViewHolder {
    private final TextView sendTimeView;

    /**
     * The row's own send-time view; the chat is not needed for it.
     */
    public HeaderViewHolder(ChatFragment chatFragment, View itemView) {
        this.sendTimeView = itemView.findViewById(R.id.chatting_msg_item_tv_sendtime);
    }

    /**
     * The time shows for the first message, a message that asks for it, and one sent a minute or
     * more after the previous message; otherwise it is hidden.
     */
    public void bind(RecMessageItem data, RecMessageItem previous, ReferenceData req, int index, int count) {
        if (sendTimeView == null) {
            return;
        }
        boolean hide = previous != null
                && !data.forceShowSendTime
                && !TextUtils.isEmpty(previous.sendTime)
                && !TextUtils.isEmpty(data.sendTime)
                && TimeUtil.getTimeInterval(previous.sendTime, data.sendTime) < 60L;
        if (hide) {
            sendTimeView.setVisibility(View.GONE);
            return;
        }
        sendTimeView.setVisibility(View.VISIBLE);
        setFormattedTime(sendTimeView, data.sendTime);
    }

    /**
     * Today's messages show their time, older ones the day relative to today.
     */
    public static void setFormattedTime(TextView view, String sendTime) {
        if (view != null) {
            view.setText(DateUtilsFollowLocale.formatDateString(sendTime));
        }
    }
}
