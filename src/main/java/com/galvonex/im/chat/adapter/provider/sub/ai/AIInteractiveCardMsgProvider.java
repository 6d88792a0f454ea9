/*
 * Supplies chat-list items for AICardMsgEntity interactive cards by inflating
 * message_ai_interactive_card_item and wrapping it in an AICardMsgHolder. Unlike the other AI
 * providers, it takes no callback or listener manager, so each holder gets null for both.
 */
package com.galvonex.im.chat.adapter.provider.sub.ai;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ai.AICardMsgHolder;
import com.galvonex.im.chat.entity.ai.AICardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class AIInteractiveCardMsgProvider extends MsgProvider<AICardMsgEntity, AICardMsgHolder> {

    //提供外边距
    private final int cardMargin;

    public AIInteractiveCardMsgProvider(ChatFragment activity) {
        super(activity);
        // Computed once per provider from 12.0 through DensityUtil.dip2px with the fragment's
        // context, so every card that gets a margin uses the same value.
        cardMargin = DensityUtil.dip2px(activity.getContext(), 12.0F);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.message_ai_interactive_card_item, viewGroup, false);
        // Only a view created for position 0 gets this margin, and it is applied equally on all
        // four sides. Views created for other positions keep the layout's own margins.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // If the view has no layout params, no margin is set.
            if (null != params) {
                params.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);
                view.setLayoutParams(params);
            }
        }
        return new AICardMsgHolder(activity, chatFragment, view, null, position, null);
    }

    @Override
    protected void bindContent(@NonNull AICardMsgHolder holder, @NonNull AICardMsgEntity entity, ReferenceData reference, int position) {
        // Runs on every bind, before the holder fills in the entity.
        holder.itemView.setMinimumWidth(99999);
        holder.bindWithHolder(holder, entity, reference, false, position);
    }
}
