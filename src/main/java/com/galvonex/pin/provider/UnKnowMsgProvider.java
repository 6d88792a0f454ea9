/*
 * Shows pinned messages of unrecognized types in the unknown-message layout. Each holder is
 * created with the constructor's callback and gets the pin list background once at creation.
 * Binding only hands the entity to the holder.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.UnKnowMsgListener;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;

public class UnKnowMsgProvider extends PinProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {

    private UnKnowMsgListener.UnKnowMsgCallBack callBack;

    public UnKnowMsgProvider(Activity activity, UnKnowMsgListener.UnKnowMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View unknowItem = inflater.inflate(R.layout.message_unknow_item, parent, false);
        UnKnowMsgHolder holder = new UnKnowMsgHolder(activity, unknowItem, callBack, -1);
        // The background is set once here, not on every bind as the text providers do it. The
        // holder therefore keeps it across recycling unless the holder itself changes it.
        holder.setBackgroundRes(R.color.v10_background_common_2);
        return holder;
    }

    @Override
    protected void bindContent(@NonNull UnKnowMsgHolder holder, @NonNull UnKnowMsgEntitiy item, ReferenceData referenceData, int position) {
        // The reference data and position are not passed on.
        holder.bind(item);
    }
}
