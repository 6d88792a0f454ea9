/*
 * Renders merged chat-record messages. createContentHolder inflates the merge item layout and
 * builds a MergeMsgHolder with the inherited activity, the callback and the long-click listener
 * stored at construction. bindContent then pushes each MergeMsgEntitiy into that holder with a
 * transparent bubble config. Every holder this provider creates shares the same two listener
 * instances.
 */
package com.galvonex.im.chat.adapter.provider.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.MsgBubbleConfig;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.MergeMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：合并聊天记录条目
 *
 */
public class MergeMsgProvider extends MsgProvider<MergeMsgEntitiy, MergeMsgHolder> {

    private MergeMsgListener.MergeMsgCallBack callback;
    private View.OnLongClickListener longClickListener;

    /**
     * Both listeners are stored as given and passed unchanged to every holder built afterwards.
     */
    public MergeMsgProvider(ChatFragment fragment, MergeMsgListener.MergeMsgCallBack callback, View.OnLongClickListener longClickListener) {
        super(fragment);
        this.callback = callback;
        this.longClickListener = longClickListener;
    }
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_merge_item, parent, false);
        return new MergeMsgHolder(activity, view, callback, longClickListener);
    }
    @Override
    protected void bindContent(@NonNull MergeMsgHolder holder, @NonNull MergeMsgEntitiy entity, ReferenceData referenceData, int position) {
        // referenceData and position are ignored; only the entity and the transparent bubble style
        // reach the holder.
        holder.bind(entity, MsgBubbleConfig.transparentConfig());
    }
}
