/*
 * Supplies chat-list items for AIMarkdownMsgEntity messages. createContentHolder inflates
 * message_ai_markdown_item into an AIMarkdownMsgHolder, and bindContent hands each entity to that
 * holder. The constructor keeps a text callback and a listener manager, and every holder created
 * here receives both, so all markdown items share the same two objects.
 */
package com.galvonex.im.chat.adapter.provider.sub.ai;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ai.AIMarkdownMsgHolder;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AIMarkdownMsgProvider extends MsgProvider<AIMarkdownMsgEntity, AIMarkdownMsgHolder> {
    private TextMsgListener.TextMsgCallBack callBack;
    MsgListenerManager listenerManager;

    public AIMarkdownMsgProvider(ChatFragment chatFragment, TextMsgListener.TextMsgCallBack callBack, MsgListenerManager msgListenerManager) {
        super(chatFragment);
        this.callBack = callBack;
        this.listenerManager = msgListenerManager;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_ai_markdown_item, viewGroup, false);
        // activity and chatFragment come from MsgProvider. The holder also records the
        // creation-time position, which may differ from the position later passed to bindContent.
        return new AIMarkdownMsgHolder(activity, chatFragment, view, callBack, position, listenerManager);
    }

    @Override
    protected void bindContent(@NonNull AIMarkdownMsgHolder holder, @NonNull AIMarkdownMsgEntity entity, ReferenceData reference, int position) {
        // As in the FAQ and stream providers, the holder is passed as its own first argument with
        // a fixed false flag.
        holder.bindView(holder, entity, reference, false, position);
    }
}
