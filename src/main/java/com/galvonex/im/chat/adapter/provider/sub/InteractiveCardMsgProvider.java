/*
 * Supplies holders for interactive card messages. createContentHolder inflates the card layout and
 * adds a uniform margin only for viewType 0. bindContent hands each entity, its list position and
 * the long-click listener from the reference data to InteractiveCardMsgHolder.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.android.util.DensityUtil;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

public class InteractiveCardMsgProvider extends MsgProvider<InteractiveCardMsgEntity, InteractiveCardMsgHolder> {

    /**
     * 12 dp converted to pixels once, from the fragment's context, when the provider is built.
     */
    private final int margin;

    public InteractiveCardMsgProvider(ChatFragment chatFragment) {
        super(chatFragment);
        margin = DensityUtil.dip2px(chatFragment.getContext(), 12);
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent
            , int viewType) {
        View view = inflater.inflate(R.layout.message_interactive_card_item, parent, false);
        // Only viewType 0 gets the margin on all four sides; other view types keep the layout's
        // own margins. The cast expects MarginLayoutParams from the parent, and null params leave
        // the view unchanged.
        if(viewType == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(layoutParams);
            }
        }
        // The holder is given the fragment rather than the activity.
        return new InteractiveCardMsgHolder(chatFragment, view);
    }

    @Override
    protected void bindContent(@NonNull InteractiveCardMsgHolder holder, @NonNull InteractiveCardMsgEntity entity,
                                     ReferenceData data, int position) {
        // Only the long-click listener is taken from the reference data, so data must be non-null
        // here.
        holder.safeBind(entity, position, data.longClickListener);
    }

}
