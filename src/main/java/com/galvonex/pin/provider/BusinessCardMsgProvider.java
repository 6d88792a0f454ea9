/*
 * Shows business-card messages in the pinned list. Each holder is built with the activity, the
 * inflated card layout and a single card callback. Each bind passes the entity, its reference data
 * and the bordered bubble style.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.BusinessCardMsgListener;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

public class BusinessCardMsgProvider extends PinProvider<BusinessCardMsgEntity, BusinessCardMsgHolder> {

    /**
     * Shared by all holders this provider creates; it is set only in the constructor.
     */
    private BusinessCardMsgListener.BusinessCardMsgCallBack callBack;

    public BusinessCardMsgProvider(Activity activity, BusinessCardMsgListener.BusinessCardMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_business_card_item, parent, false);
        return new BusinessCardMsgHolder(activity, itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull BusinessCardMsgHolder holder, @NonNull BusinessCardMsgEntity entity, ReferenceData referenceData, int position) {
        // The position is not forwarded; the bordered style comes from MsgBubbleConfig on each
        // bind.
        holder.bindEntity(entity, referenceData, MsgBubbleConfig.borderConfig());
    }
}
