/*
 * Shows multi-item image-and-text messages in the pinned list. It reuses the single image-text
 * callback type, gives it to each holder along with the activity and the inflated layout, and
 * binds each holder from the entity and its reference data.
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
import com.galvonex.im.chat.adapter.listener.ImageTextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.MultiImageTextHolder;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;

public class MultiImageTextMsgProvider extends PinProvider<MultiImageTextMsgEntitiy, MultiImageTextHolder> {

    /**
     * Same callback type as the single image-text provider, shared by every holder created here.
     */
    private ImageTextMsgListener.ImageTextMsgCallBack callBack;

    public MultiImageTextMsgProvider(Activity activity, ImageTextMsgListener.ImageTextMsgCallBack callBack) {
        super(activity);
        this.callBack = callBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.message_multi_image_text_item, parent, false);
        return new MultiImageTextHolder(activity, itemView, callBack);
    }

    @Override
    protected void bindContent(@NonNull MultiImageTextHolder holder, @NonNull MultiImageTextMsgEntitiy entitiy, ReferenceData referenceData, int position) {
        // The position argument is not passed on.
        holder.bindEntity(entitiy, referenceData);
    }
}
