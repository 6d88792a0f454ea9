/*
 * Renders Markdown text messages on either side of the chat. The viewType picks the layout: -1
 * inflates the left-aligned text item and any other value inflates the right-aligned one. The same
 * viewType, the inherited activity and chatFragment, the text callback and the listener manager
 * all go into the holder. bindContent then drives the holder through bindView.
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
import com.galvonex.im.chat.adapter.viewholder.RichMarkdownHolder;
import com.galvonex.im.chat.entity.RichMarkdownMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：Markdown 文本消息（居左/居右）
 *
 */
public class RichMarkdownProvider extends MsgProvider<RichMarkdownMsgEntity, RichMarkdownHolder> {

    /**
     * Package-private, unlike the callback; handed to every holder this provider creates.
     */
    MsgListenerManager listenerManager;
    private TextMsgListener.TextMsgCallBack callback;

    public RichMarkdownProvider(ChatFragment fragment, TextMsgListener.TextMsgCallBack callback, MsgListenerManager listenerManager) {
        super(fragment);
        this.callback = callback;
        this.listenerManager = listenerManager;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Example: a viewType of -1 gives message_text_item_left, while 0 or 1 gives
        // message_text_item_right. The viewType is also forwarded to the holder.
        return new RichMarkdownHolder(activity, chatFragment, inflater.inflate(viewType == -1? R.layout.message_text_item_left :R.layout.message_text_item_right, parent, false), callback, viewType, listenerManager);
    }
    @Override
    protected void bindContent(@NonNull RichMarkdownHolder holder, @NonNull RichMarkdownMsgEntity entity, ReferenceData referenceData, int position) {
        // The holder is passed to its own bindView along with the adapter position, and the
        // boolean argument is always false from this provider. No selection setup follows, unlike
        // TextMsgProvider.
        holder.bindView(holder, entity, referenceData,false, position);

    }
}
