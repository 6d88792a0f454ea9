/*
 * Renders mini-program card messages. The listener given to the constructor is stored and passed
 * into each MiniProgramMsgHolder built from the card layout. Binding forwards the entity, its
 * reference data and a transparent bubble config to that holder.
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
import com.galvonex.im.chat.adapter.listener.MiniProgramMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.MiniProgramMsgHolder;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 描述：小程序卡片
 *
 */
public class MiniProgramMsgProvider extends MsgProvider<MiniProgramMsgEntity, MiniProgramMsgHolder> {

    public MiniProgramMsgProvider(ChatFragment fragment, MiniProgramMsgListener listener) {
        super(fragment);
        this.listener = listener;
    }

    /**
     * Declared after the constructor but assigned there, so it is set before any holder is
     * created; every holder shares this instance.
     */
    private MiniProgramMsgListener listener;

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.message_mini_program_item, parent, false);
        // Only the view and the listener go to this holder; no activity is passed.
        return new MiniProgramMsgHolder(view, listener);
    }

    @Override
    protected void bindContent(@NonNull MiniProgramMsgHolder holder, @NonNull MiniProgramMsgEntity entity, ReferenceData referenceData, int position) {
        // The position argument is ignored.
        holder.bind(entity, referenceData, MsgBubbleConfig.transparentConfig());
    }
}
