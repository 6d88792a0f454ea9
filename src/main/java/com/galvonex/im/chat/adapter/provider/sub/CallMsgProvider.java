/*
 * Supplies holders for call messages. createContentHolder inflates the call-item layout and gives
 * CallMsgHolder the activity, the fragment and the viewType. bindContent leaves all drawing to
 * that holder.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.CallMsgHolder;
import com.galvonex.im.chat.entity.CallMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 音视频通话
 */
public class CallMsgProvider extends MsgProvider<CallMsgEntity, CallMsgHolder> {


    public CallMsgProvider(ChatFragment chatFragment, TextMsgListener.TextMsgCallBack callBack) {
        super(chatFragment);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        View view = inflater.inflate(R.layout.message_call_item, parent, false);
        // viewType is passed into the holder, so any per-type difference is decided there rather
        // than by the layout chosen here.
        return new CallMsgHolder(activity, chatFragment, view, viewType);
    }

    @Override
    protected void bindContent(@NonNull CallMsgHolder holder, @NonNull CallMsgEntity callMsgEntity,
                                     ReferenceData data, int position) {
        // The holder receives the entity together with its reference data.
        holder.bind(callMsgEntity, data);
    }
}
