/*
 * Shows image-and-text messages in the pinned list. The layout is inflated through data binding,
 * and the binding's root view is given to the holder together with the activity and a callback.
 * Binding passes the entity and its reference data.
 */
package com.galvonex.pin.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

public class ImageTextMsgProvider extends PinProvider<ImageTextMsgEntity, ImageTextMsgHolder> {

    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public ImageTextMsgProvider(Activity activity, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Inflating through DataBindingUtil attaches a binding object to the layout. Only its root
        // view is handed on, and the binding itself is not stored here.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.message_image_text_item, parent, false);
        View root = binding.getRoot();
        return new ImageTextMsgHolder(activity, root, callBack);
    }

    @Override
    protected void bindContent(@NonNull ImageTextMsgHolder holder, @NonNull ImageTextMsgEntity entity, ReferenceData referenceData, int position) {
        // The position argument is not used for this message type.
        holder.bind(entity, referenceData);
    }
}
