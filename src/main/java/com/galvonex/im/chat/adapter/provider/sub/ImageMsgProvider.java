/*
 * Supplies holders for image messages. createContentHolder inflates the image-item layout and
 * gives ImageMsgHolder the activity and the callback stored by the constructor. bindContent
 * forwards each entity with its reference data.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class ImageMsgProvider extends MsgProvider<ImageMsgEntity, ImageMsgHolder> {

    /**
     * Shared by every holder this provider creates, stored exactly as passed in.
     */
    private ImageMsgListener.ImageMsgCallBack callback;

    public ImageMsgProvider(ChatFragment chatFragment, ImageMsgListener.ImageMsgCallBack callback) {
        super(chatFragment);
        this.callback = callback;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {


        // The same layout is inflated whatever the viewType.
        View view = inflater.inflate(R.layout.message_image_item, parent, false);
        return new ImageMsgHolder(activity, view, callback);
    }

    @Override
    protected void bindContent(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity entity,
                                     ReferenceData data, int position) {
        // All drawing is left to the holder; no bubble config is passed here.
        holder.bind(entity, data);

    }
}
