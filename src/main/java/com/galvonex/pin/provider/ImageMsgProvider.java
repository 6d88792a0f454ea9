/*
 * Shows image messages in the pinned list. Each holder is created with the activity, the inflated
 * image layout and an image callback. Binding gives it the entity and its reference data, with no
 * bubble style passed from here.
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
import com.galvonex.im.chat.adapter.listener.ImageMsgListener;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;

public class ImageMsgProvider extends PinProvider<ImageMsgEntity, ImageMsgHolder> {

    /**
     * Set once in the constructor and shared by all image holders this provider builds.
     */
    private ImageMsgListener.ImageMsgCallBack callBack;

    public ImageMsgProvider(Activity activity, ImageMsgListener.ImageMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_image_item, parent, false);
        return new ImageMsgHolder(activity, itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull ImageMsgHolder holder, @NonNull ImageMsgEntity entity, ReferenceData referenceData, int position) {
        // The position argument is not passed on to the holder.
        holder.bind(entity, referenceData);
    }
}
