/*
 * Renders text messages that carry a link. Each newly inflated view has its link bubble clipped to
 * its outline before the holder is built with the inherited activity and the stored callback.
 * Binding passes only the entity to the holder.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextLinkMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.TextLinkMsgHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：文本关联消息
 *
 */
public class TextLinkMsgProvider extends MsgProvider<TextLinkMsgEntity, TextLinkMsgHolder> {

    /**
     * Fixed at construction and shared by every TextLinkMsgHolder this provider creates.
     */
    private TextLinkMsgListener.TextLinkMsgCallBack callback;

    public TextLinkMsgProvider(ChatFragment fragment, TextLinkMsgListener.TextLinkMsgCallBack callback) {
        super(fragment);
        this.callback = callback;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Clipping is set once per inflated view here, so a recycled holder keeps it without any
        // work at bind time.
        View view = inflater.inflate(
                R.layout.message_textlink_item, parent, false);
        // clip the bubble's content to its outline
        view.findViewById(R.id.chatting_msg_item_link_bubble).setClipToOutline(true);
        return new TextLinkMsgHolder(activity, view, callback);
    }
    @Override
    protected void bindContent(@NonNull TextLinkMsgHolder holder, @NonNull TextLinkMsgEntity entity, ReferenceData referenceData, int position) {
        // Reference data and position are ignored.
        holder.bind(entity);
    }
}
