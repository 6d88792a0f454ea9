/*
 * Renders messages of an unrecognised type with a single layout for both sides. Each bind sizes
 * the bubble and binds the shared message frame and the forward check, then lets the holder fill
 * in the unknown-message content. Unlike the other providers, it adds no send-failed marker and no
 * long-click listener.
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
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantUnKnowMsgHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

public class VoiceAssistantUnKnowMsgProvider extends AssistantMsgProvider<UnKnowMsgEntitiy, VoiceAssistantUnKnowMsgHolder> {

    protected Activity activity;

    protected VoiceAssistantTaskFragment taskFragment;

    /**
     * The activity and fragment are kept only while the fragment is attached; otherwise both stay
     * null and the holder receives a null activity.
     */
    public VoiceAssistantUnKnowMsgProvider(VoiceAssistantTaskFragment fragment) {
        super(fragment);
        if (fragment.getActivity() != null) {
            activity = fragment.getActivity();
            taskFragment = fragment;

        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side) {
        // The same layout is used whatever the side, so side is ignored here.
        View itemView = inflater.inflate(R.layout.item_assistant_message_unknow, parent, false);
        return new VoiceAssistantUnKnowMsgHolder(activity, itemView);
    }

    @Override
    protected void bindHolder(@NonNull MsgProvider.FrameHolder holder, @NonNull UnKnowMsgEntitiy item, ReferenceData referenceData) {
        super.bindHolder(holder, item, referenceData);
        // The position is read once after the base bind and goes only to the frame bind.
        int position = getPosition(holder);
        if (holder.activity != null) {
            holder.updateBubbleWidth();
        }
        // The bubble background is not touched here, so it keeps whatever the frame bind or layout
        // sets.
        bindMessageFrame(holder, item, referenceData, position);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(holder, item, referenceData);
        ((VoiceAssistantUnKnowMsgHolder) holder.contentHolder).bindUnknownMsg(item);
    }

    @Override
    protected void bindPayload(@NonNull MsgProvider.FrameHolder holder, @NonNull UnKnowMsgEntitiy item, int position, Object payloads) {
    }
}
