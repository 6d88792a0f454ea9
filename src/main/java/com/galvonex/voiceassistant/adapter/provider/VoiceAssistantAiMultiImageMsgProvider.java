/*
 * Renders AI multi-image messages with one layout for both directions. bindItem clears the bubble
 * background, binds the send-time header through the shared helper, updates the send-failed view
 * and syncs multi-select state. It then passes the entity, the reference data and a
 * VoiceAssistantForwardManager long-click listener to VoiceAssistantAiMultiImageMsgViewHolder.
 * bindPayload is empty, so updates appear only through a full bind.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiImageMsgViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

import org.jetbrains.annotations.NotNull;

/**
 * AI multi-image message provider for the voice assistant task list.
 */
public class VoiceAssistantAiMultiImageMsgProvider
        extends AssistantMsgProvider<VoiceAssistantAiMultiImageMsgEntity, VoiceAssistantAiMultiImageMsgViewHolder> {

    protected Activity activity;
    private VoiceAssistantTaskFragment fragment5;

    public VoiceAssistantAiMultiImageMsgProvider(VoiceAssistantTaskFragment f) {
        super(f);
        // activity and fragment5 are set only if the fragment already has an activity; otherwise
        // both stay null and are handed on as null.
        if (f.getActivity() != null) {
            this.activity = f.getActivity();
            this.fragment5 = f;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup container, int direction) {
        // direction is ignored: left and right messages share item_assistant_multi_images, and the
        // holder receives no direction.
        View itemView = inflater.inflate(R.layout.item_assistant_multi_images, container, false);
        return new VoiceAssistantAiMultiImageMsgViewHolder(activity, itemView);
    }

    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull VoiceAssistantAiMultiImageMsgEntity entity,
            ReferenceData referenceData) {
        super.bindItem(frameHolder, entity, referenceData);
        int position = getPosition(frameHolder);
        if (frameHolder.extraView != null) {
            frameHolder.resetExtraView();
        }
        // The step order matches the multi-file provider: background, send-time header, failure
        // state, forward-check, then content.
        VoiceAssistantAiMultiMsgFrameHelper.clearBubbleBackground(frameHolder);
        VoiceAssistantAiMultiMsgFrameHelper.delegateFrameBind(this, frameHolder, entity, position);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(frameHolder, entity, fragment5);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, entity, referenceData);
        ((VoiceAssistantAiMultiImageMsgViewHolder) frameHolder.contentHolder)
                .bindEntity(entity, referenceData,
                        VoiceAssistantForwardManager.createLongClickListener(frameHolder, entity, fragment5, referenceData));
    }

    /**
     * No payload is handled; partial rebind requests leave the item as it is.
     */
    @Override
    protected void bindPayload(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull VoiceAssistantAiMultiImageMsgEntity messageItem,
            int position, Object payload) {
    }
}
