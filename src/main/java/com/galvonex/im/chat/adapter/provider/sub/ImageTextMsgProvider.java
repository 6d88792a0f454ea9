/*
 * Supplies holders for mixed image-and-text messages. createContentHolder inflates the image-text
 * layout and gives ImageTextMsgHolder the activity and the callback stored by the constructor.
 * bindContent forwards each entity and its reference data to that holder.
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
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 图文
 */
public class ImageTextMsgProvider extends MsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {

    /**
     * Shared by every holder this provider creates, stored exactly as passed in.
     */
    private ImageTextMsgListener.ImageTextMsgCallBack callback;


    public ImageTextMsgProvider(ChatFragment chatFragment, ImageTextMsgListener.ImageTextMsgCallBack callback) {
        super(chatFragment);
        this.callback = callback;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        // The same layout is inflated for every viewType.
        View view = inflater.inflate(R.layout.message_image_text_item, parent, false);
        return new ImageTextMsgHolder(activity, view, callback);
    }

    @Override
    protected void bindContent(@NonNull ImageTextMsgHolder holder, @NonNull ImageTextMsgEntity entity,
                                     ReferenceData data, int position) {
        // The holder receives the entity and reference data only, with no bubble config.
        holder.bind(entity, data);

    }
}
