/*
 * Renders streaming AI messages, using one stream-content layout for every direction and binding
 * through VoiceAssistantAIStreamMsgViewHolder. bindItem does a full bind: super, extra view reset,
 * bubble styling, frame, content, then forward-check state. bindPayload handles only the
 * message-update and stream-tick payloads, restyling the bubble and rebinding the content while
 * leaving the frame and multi-select state alone. The two paths treat the bubble differently: the
 * payload path keeps the transparent connecting look only until the message has content.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAIStreamMsgViewHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

import org.jetbrains.annotations.NotNull;

public class VoiceAssistantAIStreamMsgProvider
        extends AssistantMsgProvider<AIStreamMsgEntity, VoiceAssistantAIStreamMsgViewHolder> {

    protected Activity activity;
    protected VoiceAssistantTaskFragment fragment3;

    public VoiceAssistantAIStreamMsgProvider(VoiceAssistantTaskFragment f) {
        super(f);
        // Without an activity at construction, activity and fragment3 stay null, holders are built
        // with nulls and bindPayload rebinds content with null reference data.
        if (f.getActivity() != null) {
            this.activity = f.getActivity();
            this.fragment3 = f;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup container, int direction) {
        // direction does not pick a layout here; it is only passed on to the holder.
        View view = inflater.inflate(
                R.layout.item_assistant_message_stream_content, container, false);
        return new VoiceAssistantAIStreamMsgViewHolder(activity, fragment3,
                view, direction);
    }

    protected void bindStreamContent(
            @NonNull VoiceAssistantAIStreamMsgViewHolder holder,
            @NonNull AIStreamMsgEntity entity,
            ReferenceData referenceData,
            int position) {
        holder.bindEntity(entity, referenceData, position);
    }

    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull AIStreamMsgEntity entity,
            ReferenceData referenceData) {
        super.bindItem(frameHolder, entity, referenceData);

        int position = getPosition(frameHolder);
        if (frameHolder.extraView != null) {
            frameHolder.resetExtraView();
        }

        // ── Bubble background ──
        if (frameHolder.bubbleView != null) {
            AIStreamStatus status = entity.getStreamStatus();
            boolean isConnecting = status == AIStreamStatus.connecting
                    || status == AIStreamStatus.creating;
            // In a full bind the status alone decides, so a connecting or creating message stays
            // transparent even when it already has text, unlike the payload path below.
            if (isConnecting) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundColor(Color.TRANSPARENT);
            } else if (frameHolder.side == -1) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (frameHolder.side == 1) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundResource(R.drawable.assistant_message_bubble_right);
            } else {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
            }
        }

        bindMessageFrame(frameHolder, entity, referenceData, position);
        bindStreamContent(
                (VoiceAssistantAIStreamMsgViewHolder) frameHolder.contentHolder,
                entity, referenceData, position);

        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, entity, referenceData);
    }

    @Override
    protected void bindPayload(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull AIStreamMsgEntity messageItem, int position, Object payload) {
        // All other payloads are ignored; a multi-check payload, for example, toggles nothing in
        // this provider.
        if (!"payload_msg_update".equals(payload)
                && !"payload_stream_tick".equals(payload)) {
            return;
        }
        // Guards the cast below: a frame whose content holder is of another type drops the payload
        // instead of throwing.
        if (!(frameHolder.contentHolder instanceof VoiceAssistantAIStreamMsgViewHolder)) return;

        String markdown = messageItem.content;
        // Null and empty content both count as having no content.
        boolean hasContent = !TextUtils.isEmpty(markdown);

        if (frameHolder.bubbleView != null) {
            AIStreamStatus status = messageItem.getStreamStatus();
            boolean isConnecting = status == AIStreamStatus.connecting
                    || status == AIStreamStatus.creating;
            // Example: status connecting with empty content keeps a transparent color; once the
            // first chunk makes content non-empty, a side 1 bubble switches to the right bubble
            // drawable while the status is still connecting.
            if (isConnecting && !hasContent) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundColor(Color.TRANSPARENT);
            } else if (frameHolder.side == -1) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (frameHolder.side == 1) {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
                frameHolder.bubbleView.setBackgroundResource(R.drawable.assistant_message_bubble_right);
            } else {
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
            }
        }

        // The payload carries no ReferenceData, so it comes from the fragment's adapter wrapper,
        // or null when fragment3 or the wrapper is missing.
        ReferenceData ref = (fragment3 != null && fragment3.getChatAdapterWrapper() != null)
                ? fragment3.getChatAdapterWrapper().referenceData : null;
        // Only the content is rebound; bindMessageFrame and bindForwardCheck are skipped on each
        // tick.
        bindStreamContent(
                (VoiceAssistantAIStreamMsgViewHolder) frameHolder.contentHolder,
                messageItem, ref, position);
    }
}
