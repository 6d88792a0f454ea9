package com.galvonex.voiceassistant.adapter.viewholder;

import android.view.View;

import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;

import java.util.List;

/**
 * Captures the holder, flag, entity, images and position at creation, then forwards each click to
 * the holder's handleImageClick with the clicked view last.
 */
public final class MultiImageClickListener implements View.OnClickListener {
    public final VoiceAssistantAiMultiImageMsgViewHolder holder;
    public final boolean flag;
    public final VoiceAssistantAiMultiImageMsgEntity entity;
    public final List images;
    public final int position;

    public MultiImageClickListener(VoiceAssistantAiMultiImageMsgViewHolder holder, boolean flag, VoiceAssistantAiMultiImageMsgEntity entity, List images, int position) {
        this.holder = holder;
        this.flag = flag;
        this.entity = entity;
        this.images = images;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.holder.handleImageClick(this.flag, this.entity, this.images, this.position, view);
    }
}
