/*
 * Renders AI multi-file messages. createContentHolder picks a left layout for direction -1 and a
 * right layout for any other direction. bindItem runs a fixed sequence of shared helpers, then
 * hands the entity to VoiceAssistantAiMultiFileMsgViewHolder along with a long-click listener from
 * VoiceAssistantForwardManager. Partial updates do nothing, so every visible change needs a full
 * bindItem.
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
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAiMultiFileMsgViewHolder;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

import org.jetbrains.annotations.NotNull;

/**
 * AI multi-file message provider for the voice assistant task list.
 */
public class VoiceAssistantAiMultiFileMsgProvider
        extends AssistantMsgProvider<VoiceAssistantAiMultiFileMsgEntity, VoiceAssistantAiMultiFileMsgViewHolder> {

    protected Activity activity;
    private VoiceAssistantTaskFragment fragment4;

    public VoiceAssistantAiMultiFileMsgProvider(VoiceAssistantTaskFragment f) {
        super(f);
        // If the fragment has no activity at construction, activity and fragment4 stay null, and
        // those nulls reach the holder, the send-failed view update and the long-click listener.
        if (f.getActivity() != null) {
            this.activity = f.getActivity();
            this.fragment4 = f;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup container, int direction) {
        View itemView;
        if (direction == -1) {
            itemView = inflater.inflate(R.layout.item_assistant_multi_files_left, container, false);
        } else {
            itemView = inflater.inflate(R.layout.item_assistant_multi_files_right, container, false);
        }
        return new VoiceAssistantAiMultiFileMsgViewHolder(activity, itemView);
    }

    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull VoiceAssistantAiMultiFileMsgEntity entity,
            ReferenceData referenceData) {
        super.bindItem(frameHolder, entity, referenceData);
        int position = getPosition(frameHolder);
        if (frameHolder.extraView != null) {
            frameHolder.resetExtraView();
        }
        // Unlike the markdown and stream providers, the bubble is cleared rather than styled, and
        // the frame goes through delegateFrameBind, which calls bindSendTimeHeader instead of
        // bindMessageFrame.
        VoiceAssistantAiMultiMsgFrameHelper.clearBubbleBackground(frameHolder);
        VoiceAssistantAiMultiMsgFrameHelper.delegateFrameBind(this, frameHolder, entity, position);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(frameHolder, entity, fragment4);
        // Forward-check state is set before the content bind, so the checkbox tag and row listener
        // are already in place when the holder gets its long-click listener.
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, entity, referenceData);
        ((VoiceAssistantAiMultiFileMsgViewHolder) frameHolder.contentHolder)
                .bindEntity(entity, referenceData,
                        VoiceAssistantForwardManager.createLongClickListener(frameHolder, entity, fragment4, referenceData));
    }

    /**
     * Left empty: no payload value changes the item.
     */
    @Override
    protected void bindPayload(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull VoiceAssistantAiMultiFileMsgEntity messageItem,
            int position, Object payload) {
    }
}
