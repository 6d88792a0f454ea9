/*
 * Supplies holders for app-share messages. createContentHolder inflates the share-item layout and
 * gives AppShareMsgHolder the activity and the callback stored by the constructor. bindContent
 * passes each entity and its reference data to that holder, together with a transparent bubble
 * config.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AppShareMsgProvider extends MsgProvider<AppShareMsgEntity, AppShareMsgHolder> {
    /**
     * Handed to every holder this provider creates, stored exactly as passed in.
     */
    private AppShareMsgListener.AppShareMsgCallBack callback;

    public AppShareMsgProvider(ChatFragment chatFragment, AppShareMsgListener.AppShareMsgCallBack callBack) {
        super(chatFragment);
        this.callback = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        View view = inflater.inflate(R.layout.message_share_msg_item, parent, false);
        return new AppShareMsgHolder(activity, view, callback);
    }

    @Override
    protected void bindContent(@NonNull AppShareMsgHolder holder, @NonNull AppShareMsgEntity entity,
                                     ReferenceData data, int position) {
        // Binding uses the transparent bubble config; the holder draws the content from the entity
        // and reference data.
        holder.bind(entity, data, MsgBubbleConfig.transparentConfig());
    }
}
