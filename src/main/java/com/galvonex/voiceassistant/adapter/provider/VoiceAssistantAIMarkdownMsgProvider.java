/*
 * Renders AI markdown messages in the voice assistant task list. createContentHolder inflates a
 * left or right markdown layout and wraps it in a VoiceAssistantAIMarkdownMsgViewHolder. A full
 * bind runs super.bindItem, resets the extra view, styles the bubble from stream status and side,
 * binds the frame and the markdown, then syncs multi-select state through
 * VoiceAssistantAiMultiMsgFrameHelper. bindPayload handles two payload strings: a message update
 * reruns all of bindItem, and a multi-check flips only the checkbox.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.helper.AIStreamStatus;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ForwardCheckHolder;
import com.galvonex.im.chat.entity.ai.AIMarkdownMsgEntity;
import com.galvonex.voiceassistant.adapter.viewholder.VoiceAssistantAIMarkdownMsgViewHolder;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

import org.jetbrains.annotations.NotNull;

public class VoiceAssistantAIMarkdownMsgProvider
        extends AssistantMsgProvider<AIMarkdownMsgEntity, VoiceAssistantAIMarkdownMsgViewHolder> {

    protected Activity activity;

    protected VoiceAssistantTaskFragment fragment2;

    private TextMsgListener.TextMsgCallBack callBack;

    public VoiceAssistantAIMarkdownMsgProvider(VoiceAssistantTaskFragment f,
            TextMsgListener.TextMsgCallBack callBack) {
        super(f);
        // Fields are assigned only when the fragment already has an activity; otherwise activity,
        // fragment2 and callBack stay null, createContentHolder hands those nulls to every new
        // holder, and bindPayload falls back to null reference data.
        if (f.getActivity() != null) {
            this.activity = f.getActivity();
            this.fragment2 = f;
            this.callBack = callBack;
        }
    }

    @NonNull
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup container, int direction) {
        View view;
        // Only -1 selects the left layout; 1, 0 or any other direction gets the right layout.
        if (direction == -1) {
            view = inflater.inflate(R.layout.item_assistant_message_markdown_left,
                    container, false);
        } else {
            view = inflater.inflate(R.layout.item_assistant_message_markdown_right,
                    container, false);
        }
        return new VoiceAssistantAIMarkdownMsgViewHolder(activity, fragment2, view, direction, callBack);
    }

    protected void bindMarkdownContent(
            @NonNull VoiceAssistantAIMarkdownMsgViewHolder holder,
            @NonNull AIMarkdownMsgEntity entity,
            ReferenceData referenceData,
            int position) {
        holder.bindEntity(entity, referenceData, position);
    }

    @Override
    protected void bindItem(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull AIMarkdownMsgEntity entity,
            ReferenceData referenceData) {
        super.bindItem(frameHolder, entity, referenceData);

        int position = getPosition(frameHolder);
        if (frameHolder.extraView != null) {
            frameHolder.resetExtraView();
        }

        // ── Bubble background ──
        if (frameHolder.bubbleView != null) {
            AIStreamStatus status = entity.getStreamStatus();
            // Stream status is checked before side: a side 1 message still in creating status gets
            // a transparent color instead of the right bubble drawable, and the side rule applies
            // on the first bind after the status moves on.
            boolean isConnecting = status == AIStreamStatus.connecting
                    || status == AIStreamStatus.creating;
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
                // Sides other than -1 and 1 are only made visible, so the view keeps whatever
                // background it already had.
                frameHolder.bubbleView.setVisibility(View.VISIBLE);
            }
        }

        bindMessageFrame(frameHolder, entity, referenceData, position);
        if (frameHolder.activity != null) {
            frameHolder.updateBubbleWidth();
        }
        // The cast relies on contentHolder having been built by createContentHolder above; any
        // other holder type throws ClassCastException.
        bindMarkdownContent((VoiceAssistantAIMarkdownMsgViewHolder) frameHolder.contentHolder, entity,
                referenceData, position);

        VoiceAssistantAiMultiMsgFrameHelper.bindForwardCheck(frameHolder, entity, referenceData);
    }

    @Override
    protected void bindPayload(@NonNull @NotNull MsgProvider.FrameHolder frameHolder,
            @NonNull @NotNull AIMarkdownMsgEntity messageItem, int position, Object payload) {
        if ("payload_msg_update".equals(payload)) {
            // The payload call supplies no ReferenceData, so it is read from the fragment's
            // adapter wrapper, and binding goes on with null when fragment2 or the wrapper is
            // missing.
            ReferenceData ref = (fragment2 != null && fragment2.getChatAdapterWrapper() != null)
                    ? fragment2.getChatAdapterWrapper().referenceData : null;
            bindItem(frameHolder, messageItem, ref);
            return;
        }
        // Any other payload, null included, leaves the item unchanged.
        if ("payload_multi_check".equals(payload)) {
            ForwardCheckHolder holder = frameHolder.forwardHolder;
            if (holder == null || holder.checkBox == null) return;
            // While the checkbox is hidden, the multi-check payload changes nothing.
            if (holder.checkBox.getVisibility() != View.VISIBLE) return;
            // The checkbox tag holds the current state and a null or non-Boolean tag counts as
            // unchecked: tag null gives checked true, shows common_select_check and stores true,
            // so the next toggle flips it back.
            boolean checked = !Boolean.TRUE.equals(holder.checkBox.getTag());
            holder.checkBox.setImageResource(checked
                    ? R.drawable.common_select_check
                    : R.drawable.common_select_uncheck);
            holder.checkBox.setTag(checked);
        }
    }
}
