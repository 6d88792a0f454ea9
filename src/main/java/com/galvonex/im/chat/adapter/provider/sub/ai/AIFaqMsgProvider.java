/*
 * Supplies chat-list items for AIFaqMsgEntity messages. createContentHolder inflates the
 * message_ai_faq_item layout and wraps it in an AIFaqMsgHolder, and bindContent then hands each
 * entity to that holder. The text callback and listener manager taken in the constructor go to
 * every holder this provider creates, so all FAQ items share the same two objects.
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
import com.galvonex.im.chat.adapter.viewholder.ai.AIFaqMsgHolder;
import com.galvonex.im.chat.entity.ai.AIFaqMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AIFaqMsgProvider extends MsgProvider<AIFaqMsgEntity, AIFaqMsgHolder> {
    private TextMsgListener.TextMsgCallBack callBack;
    MsgListenerManager listenerManager;

    public AIFaqMsgProvider(ChatFragment chatFragment, TextMsgListener.TextMsgCallBack callBack, MsgListenerManager msgListenerManager) {
        super(chatFragment);
        this.callBack = callBack;
        this.listenerManager = msgListenerManager;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_ai_faq_item, viewGroup, false);
        // activity and chatFragment are fields inherited from MsgProvider. The position the holder
        // records is the one given at creation time, not the one later passed to bindContent.
        return new AIFaqMsgHolder(activity, chatFragment, view, callBack, position, listenerManager);
    }

    @Override
    protected void bindContent(@NonNull AIFaqMsgHolder holder, @NonNull AIFaqMsgEntity entity, ReferenceData reference, int position) {
        // The holder is passed back as its own first argument, together with a fixed false flag.
        holder.bindView(holder, entity, reference, false, position);
    }
}
