/*
 * Renders text messages in the voice assistant chat. Both sides share one content layout, and the
 * side is given to the holder instead of picking a layout. Each bind sizes the bubble and makes
 * the left bubble transparent or gives the right one its bubble drawable. It then binds the frame,
 * the send-failed marker, the text content and the forward check, and builds a long-click listener
 * through the forward manager.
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
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantTextMsgViewHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

public class VoiceAssistantTextMsgProvider extends AssistantMsgProvider<TextMsgEntity, VoiceAssistantTextMsgViewHolder> {

    protected Activity activity;

    protected VoiceAssistantTaskFragment taskFragment;
    private TextMsgListener.TextMsgCallBack callback;

    /**
     * Activity, fragment and callback are assigned only when the fragment is attached; a detached
     * fragment leaves them null, so the send-failed marker stays hidden.
     */
    public VoiceAssistantTextMsgProvider(VoiceAssistantTaskFragment fragment, TextMsgListener.TextMsgCallBack callback) {
        super(fragment);
        if (fragment.getActivity() != null) {
            activity = fragment.getActivity();
            taskFragment = fragment;
            this.callback = callback;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int side) {
        // One layout serves both sides; the holder gets side so it can lay itself out for left or
        // right.
        View itemView = inflater.inflate(R.layout.item_assistant_message_text_content, parent, false);
        return new VoiceAssistantTextMsgViewHolder(activity, taskFragment, itemView, callback, side);
    }

    /**
     * The adapter position reaches the holder so the text bind can use it alongside the reference
     * data.
     */
    protected void bindContent(@NonNull VoiceAssistantTextMsgViewHolder contentHolder, @NonNull TextMsgEntity item, ReferenceData referenceData, int position) {
        contentHolder.bindTextEntity(item, referenceData, position);
    }

    @Override
    protected void bindHolder(@NonNull MsgProvider.FrameHolder holder, @NonNull TextMsgEntity item, ReferenceData referenceData) {
        super.bindHolder(holder, item, referenceData);
        // The same adapter position is used for both the frame bind and the content bind.
        int adapterPosition = getPosition(holder);
        if (holder.activity != null) {
            holder.updateBubbleWidth();
        }
        if (holder.bubbleView != null) {
            // A side of -1 clears the bubble to transparent, side 1 uses the right bubble
            // drawable, and any other value leaves the background unchanged.
            if (holder.side == -1) {
                holder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (holder.side == 1) {
                holder.bubbleView.setBackgroundResource(R.drawable.assistant_message_bubble_right);
            }
        }
        bindMessageFrame(holder, item, referenceData, adapterPosition);
        VoiceAssistantMsgStatusHelper.updateSendFailedView(holder, item, taskFragment);
        // The cast relies on createContentHolder, which returns a VoiceAssistantTextMsgViewHolder
        // for every view this provider inflates.
        bindContent((VoiceAssistantTextMsgViewHolder) holder.contentHolder, item, referenceData, adapterPosition);
        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(holder, item, referenceData);
        VoiceAssistantForwardManager.createLongClickListener(holder, item, taskFragment, referenceData);
    }

    @Override
    protected void bindPayload(@NonNull MsgProvider.FrameHolder holder, @NonNull TextMsgEntity item, int position, Object payloads) {
    }
}
