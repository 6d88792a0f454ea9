/*
 * Supplies chat-list items for BusinessCardMsgEntity shares by inflating
 * message_business_card_item into a BusinessCardMsgHolder. Each holder receives the business-card
 * callback given to the constructor. Binding passes MsgBubbleConfig.transparentConfig() on every
 * call, so these items always get that bubble configuration rather than one chosen per message.
 */
package com.galvonex.im.chat.adapter.provider.sub.appShareMsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.BusinessCardMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class BusinessCardMsgProvider extends MsgProvider<BusinessCardMsgEntity, BusinessCardMsgHolder> {
            private BusinessCardMsgListener.BusinessCardMsgCallBack callBack;
            public BusinessCardMsgProvider(ChatFragment chatFragment, BusinessCardMsgListener.BusinessCardMsgCallBack callBack) {
                super(chatFragment);
                this.callBack = callBack;
            }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_business_card_item, viewGroup, false);
        // The holder is built from activity, the view and the callback only; neither the fragment
        // nor the position is passed to it.
        return new BusinessCardMsgHolder(activity, view, callBack);
    }

    @Override
    protected void bindContent(@NonNull BusinessCardMsgHolder holder, @NonNull BusinessCardMsgEntity entity, ReferenceData reference, int position) {
        // transparentConfig() is called on each bind, and the position argument is not used here.
        holder.bindEntity(entity, reference, MsgBubbleConfig.transparentConfig());
    }
}
