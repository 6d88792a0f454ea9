/*
 * Supplies chat-list items for ReplyImageMsgEntity messages. createContentHolder inflates
 * message_reply_image_item into a ReplyImageMsgHolder, and bindContent passes each entity with its
 * reference data to that holder. The text callback from the constructor is shared by every holder
 * created here.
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
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ReplyImageMsgProvider extends MsgProvider<ReplyImageMsgEntity, ReplyImageMsgHolder> {
    private TextMsgListener.TextMsgCallBack callBack;

    public ReplyImageMsgProvider(ChatFragment chatFragment, TextMsgListener.TextMsgCallBack callBack){
        super(chatFragment);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_reply_image_item, viewGroup, false);
        // The holder gets chatFragment rather than activity, along with the callback and the
        // creation-time position.
        return new ReplyImageMsgHolder(chatFragment, view, callBack, position);
    }

    @Override
    protected void bindContent(@NonNull ReplyImageMsgHolder viewHolder, @NonNull ReplyImageMsgEntity entity, ReferenceData reference, int position) {
        // Only the entity and its reference are forwarded; the bind position is not passed on.
        viewHolder.bindEntity(entity, reference);
    }
}
