/*
 * Shows app-share messages in the pinned list. Each holder is created with the activity, the
 * inflated share layout and one shared callback. On every bind it receives the entity, its
 * reference data and the bordered bubble style from MsgBubbleConfig.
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
import com.galvonex.im.chat.adapter.listener.AppShareMsgListener;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

public class AppShareMsgProvider extends PinProvider<AppShareMsgEntity, AppShareMsgHolder> {

    /**
     * Given once in the constructor and handed to every holder this provider creates.
     */
    private AppShareMsgListener.AppShareMsgCallBack callBack;

    public AppShareMsgProvider(Activity activity, AppShareMsgListener.AppShareMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_share_msg_item, parent, false);
        return new AppShareMsgHolder(activity, itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull AppShareMsgHolder holder, @NonNull AppShareMsgEntity entity, ReferenceData referenceData, int position) {
        // The position argument is not used, and the border style is fetched again on each bind.
        holder.bind(entity, referenceData, MsgBubbleConfig.borderConfig());
    }
}
