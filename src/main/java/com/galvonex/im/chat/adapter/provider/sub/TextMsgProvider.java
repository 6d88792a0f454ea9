/*
 * Renders plain text messages on the left or right of the chat. The viewType picks the layout, -1
 * for the left-aligned item and any other value for the right-aligned one. The holder is built
 * with the inherited activity and chatFragment, the callback, the viewType and the listener
 * manager. Each bind runs bindView and then setupSelection.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：文本消息（居左/居右）
 *
 */
public class TextMsgProvider extends MsgProvider<TextMsgEntity, TextMsgHolder> {

    /**
     * Package-private, unlike the callback; passed into every TextMsgHolder.
     */
    MsgListenerManager listenerManager;
    private TextMsgListener.TextMsgCallBack callback;

    public TextMsgProvider(ChatFragment fragment, TextMsgListener.TextMsgCallBack callback, MsgListenerManager listenerManager) {
        super(fragment);
        this.callback = callback;
        this.listenerManager = listenerManager;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Example: a viewType of -1 inflates message_text_item_left, and 0 or 1 inflates
        // message_text_item_right; the same viewType is passed to the holder.
        return new TextMsgHolder(activity, chatFragment, inflater.inflate(viewType == -1? R.layout.message_text_item_left :R.layout.message_text_item_right, parent, false), callback, viewType, listenerManager);
    }
    @Override
    protected void bindContent(@NonNull TextMsgHolder holder, @NonNull TextMsgEntity entity, ReferenceData referenceData, int position) {
        holder.bindView(holder, entity, referenceData,false, position);
        // Runs on every bind, after bindView, with the same entity and reference data.
        holder.setupSelection(entity, referenceData);
    }

}
