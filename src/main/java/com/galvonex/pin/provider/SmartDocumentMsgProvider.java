/*
 * Shows pinned smart-document messages in the file message layout. Each content holder is built
 * with the callback given to the constructor. Binding hands only the entity to the holder and does
 * not use the reference data or position.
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
import com.galvonex.im.chat.adapter.listener.SmartDocumentMsgListener;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

public class SmartDocumentMsgProvider extends PinProvider<SmartDocumentEntity, SmartDocumentMsgHolder> {

    /**
     * The same callback instance is given to every holder this provider creates.
     */
    private SmartDocumentMsgListener.SmartDocumentMsgCallBack callBack;

    public SmartDocumentMsgProvider(Activity activity, SmartDocumentMsgListener.SmartDocumentMsgCallBack smartDocumentMsgCallBack) {
        super(activity);
        this.callBack = smartDocumentMsgCallBack;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot set to false, so it has the parent's layout
        // params but is not yet added to the parent.
        View view = inflater.inflate(R.layout.message_file_item, parent, false);
        return new SmartDocumentMsgHolder(view, callBack);
    }

    @Override
    protected void bindContent(@NonNull SmartDocumentMsgHolder holder, @NonNull SmartDocumentEntity item, ReferenceData referenceData, int position) {
        holder.bind(item);
    }
}
