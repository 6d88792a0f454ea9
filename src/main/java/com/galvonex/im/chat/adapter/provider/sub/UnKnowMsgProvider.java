/*
 * Renders messages of a type not otherwise handled, using one fallback layout. Each
 * UnKnowMsgHolder receives the inherited activity, the view, the stored callback and the viewType.
 * Binding passes only the entity.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.UnKnowMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.UnKnowMsgHolder;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：未知消息
 *
 */
public class UnKnowMsgProvider extends MsgProvider<UnKnowMsgEntitiy, UnKnowMsgHolder> {

    /**
     * Shared by every holder this provider creates.
     */
    private UnKnowMsgListener.UnKnowMsgCallBack callback;

    public UnKnowMsgProvider(ChatFragment fragment, UnKnowMsgListener.UnKnowMsgCallBack callback) {
        super(fragment);
        this.callback = callback;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_unknow_item, parent, false);
        // The viewType does not choose the layout here; it is only forwarded to the holder.
        return new UnKnowMsgHolder(activity, view, callback, viewType);
    }
    @Override
    protected void bindContent(@NonNull UnKnowMsgHolder holder, @NonNull UnKnowMsgEntitiy entity, ReferenceData referenceData, int position) {
        holder.bind(entity);
    }
}
