/*
 * Renders system messages from the middle system item layout. The fragment is kept in a field of
 * its own as well as being passed to the superclass, and each SystemMsgHolder receives it together
 * with the stored callback. At bind time the holder gets the entity, a position obtained from the
 * holder through getPosition, and the reference data.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.SystemMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.systemMsg.SystemMsgHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：系统消息
 *
 */
public class SystemMsgProvider extends MsgProvider<SystemMsgEntity, SystemMsgHolder> {

    private SystemMsgListener.SystemMsgCallBack callback;
    /**
     * Kept here so that createContentHolder can hand the ChatFragment itself to each
     * SystemMsgHolder.
     */
    private ChatFragment fragment;

    public SystemMsgProvider(ChatFragment fragment, SystemMsgListener.SystemMsgCallBack callback) {
        super(fragment);
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_middle_system_item, parent, false);
        return new SystemMsgHolder(fragment, view, callback);
    }

    @Override
    protected void bindContent(@NonNull SystemMsgHolder holder, @NonNull SystemMsgEntity entity, ReferenceData referenceData, int position) {
        // The position comes from getPosition(holder), not from the position argument, which goes
        // unused.
        holder.bindEntity(entity, getPosition(holder), referenceData);
    }
}
