/*
 * Supplies chat-list items for AIStreamMsgEntity messages. createContentHolder inflates
 * message_ai_stream_item into an AIStreamMsgHolder, and bindContent forwards each entity to that
 * holder. The text callback taken in the constructor is given to every holder this provider
 * creates.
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
import com.galvonex.im.chat.adapter.viewholder.ai.AIStreamMsgHolder;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AIStreamMsgProvider extends MsgProvider<AIStreamMsgEntity, AIStreamMsgHolder> {

    private TextMsgListener.TextMsgCallBack callBack;
    MsgListenerManager listenerManager;

    public AIStreamMsgProvider(ChatFragment activity, TextMsgListener.TextMsgCallBack callBack, MsgListenerManager listenerManager) {
        super(activity);
        this.callBack = callBack;
        this.listenerManager = listenerManager;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_ai_stream_item, viewGroup, false);
        // The holder receives the shared callback and the position given at creation, which may
        // differ from the one later passed to bindContent.
        return new AIStreamMsgHolder(activity, chatFragment, view, callBack, position);
    }

    @Override
    protected void bindContent(@NonNull AIStreamMsgHolder holder, @NonNull AIStreamMsgEntity entity, ReferenceData reference, int position) {
        // Each bind passes the holder back as its first argument, along with a fixed false flag.
        holder.bindView(holder, entity, reference, false, position);
    }
}
