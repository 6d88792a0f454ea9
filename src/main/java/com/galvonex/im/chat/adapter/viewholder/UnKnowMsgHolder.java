/*
 * Styles a single content bubble and forwards taps on it to a callback. The constructor picks left
 * or right styling from the position argument. bind applies a background set earlier through
 * setBackgroundRes, if there is one, and attaches the click handler.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.UnKnowMsgListener;

public class UnKnowMsgHolder extends ContentHolder {

    private Activity activity;
    private UnKnowMsgListener.UnKnowMsgCallBack callback;

    private int backgroundRes;
    private TextView contentView;

    public UnKnowMsgHolder(Activity activity, View itemView, UnKnowMsgListener.UnKnowMsgCallBack callback, int position) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;
        contentView = itemView.findViewById(R.id.chatting_msg_item_tv_content);

        // A position of -1 or lower gets the left bubble with the v10 base text colour. A position
        // of 0 or more, such as 3, gets the green right bubble with the common base text colour.
        if (position <= -1) {
            contentView.setBackgroundResource(R.drawable.v10_msg_bubble_left);
            contentView.setTextColor(activity.getColor(R.color.v10_text_common_base_1));
        } else {
            contentView.setBackgroundResource(R.drawable.v10_msg_bubble_right_green);
            contentView.setTextColor(activity.getColor(R.color.text_common_base_1));
        }
    }

    public void bind(RecMessageItem recMessageItem) {
        // A value of 0 means no override, so the constructor's bubble stays. setBackgroundRes must
        // be called before bind for its resource to take effect.
        if (backgroundRes != 0) {
            contentView.setBackgroundResource(backgroundRes);
        }
        // The listener is replaced on every bind. A null callback makes the tap do nothing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }
}
