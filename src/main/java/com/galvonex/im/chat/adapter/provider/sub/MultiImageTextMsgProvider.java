/*
 * Renders multi image-text sub-messages. Each holder is built from the multi image-text layout
 * with the inherited activity and the callback stored at construction. bindContent hands the
 * holder the entity together with its reference data. Unlike the merge and mini-program providers,
 * no bubble config is passed at bind time.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MultiImageTextHolder;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：多图文子消息
 *
 */
public class MultiImageTextMsgProvider extends MsgProvider<MultiImageTextMsgEntitiy, MultiImageTextHolder> {

    /**
     * Fixed at construction and shared by every holder this provider creates.
     */
    private ImageTextMsgListener.ImageTextMsgCallBack callback;

    public MultiImageTextMsgProvider(ChatFragment fragment, ImageTextMsgListener.ImageTextMsgCallBack callback) {
        super(fragment);
        this.callback = callback;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_multi_image_text_item, parent, false);
        return new MultiImageTextHolder(activity, view, callback);
    }
    @Override
    protected void bindContent(@NonNull MultiImageTextHolder holder, @NonNull MultiImageTextMsgEntitiy entity, ReferenceData referenceData, int position) {
        // The position argument is ignored.
        holder.bindEntity(entity, referenceData);
    }
}
