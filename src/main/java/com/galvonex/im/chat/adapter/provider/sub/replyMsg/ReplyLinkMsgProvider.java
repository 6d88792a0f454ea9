/*
 * Supplies chat-list items for ReplyLinkMsgEntity messages using the message_reply_app_share_item
 * layout and a ReplyLinkMsgHolder. bindContent forwards each entity and its reference data to that
 * holder. The text callback from the constructor reaches every holder created here.
 */
package com.galvonex.im.chat.adapter.provider.sub.replyMsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ReplyLinkMsgProvider extends MsgProvider<ReplyLinkMsgEntity, ReplyLinkMsgHolder> {

    private TextMsgListener.TextMsgCallBack callBack;

    public ReplyLinkMsgProvider(ChatFragment chatFragment, TextMsgListener.TextMsgCallBack callBack){
        super(chatFragment);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_reply_app_share_item, viewGroup, false);
        // The holder is given activity rather than chatFragment, plus the callback and the
        // position at creation time.
        return new ReplyLinkMsgHolder(activity, view, callBack, position);
    }

    @Override
    protected void bindContent(@NonNull ReplyLinkMsgHolder viewHolder, @NonNull ReplyLinkMsgEntity entity, ReferenceData reference, int position) {
        // The bind position is not forwarded, so the holder only has the position it was created
        // with.
        viewHolder.bind(entity, reference);
    }
}
