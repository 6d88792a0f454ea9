/*
 * Renders smart-document messages using the file item layout. The callback given at construction
 * is stored and handed to each SmartDocumentMsgHolder. Binding passes only the entity, so
 * reference data and position are ignored.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.SmartDocumentMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.SmartDocumentMsgHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：SmartDocumentMsgProvider
 */
public class SmartDocumentMsgProvider extends MsgProvider<SmartDocumentEntity, SmartDocumentMsgHolder> {

    public SmartDocumentMsgProvider(ChatFragment fragment, SmartDocumentMsgListener.SmartDocumentMsgCallBack callback) {
        super(fragment);
        this.callback = callback;
    }


    /**
     * Declared after the constructor but assigned there; every holder built receives the same
     * instance.
     */
    private SmartDocumentMsgListener.SmartDocumentMsgCallBack callback;

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // This layout is shared by name with file messages, so the holder must find every view it
        // looks up inside message_file_item.
        View view = inflater.inflate(R.layout.message_file_item,parent,false);
        return new SmartDocumentMsgHolder(view, callback);
    }

    @Override
    protected void bindContent(@NonNull SmartDocumentMsgHolder holder, @NonNull SmartDocumentEntity entity, ReferenceData referenceData, int position) {
        holder.bind(entity);
    }
}
