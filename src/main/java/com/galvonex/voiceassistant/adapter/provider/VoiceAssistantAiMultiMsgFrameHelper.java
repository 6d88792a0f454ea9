/*
 * Static helpers shared by the voice assistant providers in this package. clearBubbleBackground
 * and delegateFrameBind serve the multi-file and multi-image providers, and every provider shown
 * calls bindForwardCheck after its frame bind. bindForwardCheck keeps the multi-select checkbox
 * tag and the row click listener in step with the ReferenceData.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.provider.MsgProvider;

/**
 * Shared frame-bind helpers for the voice assistant message providers.
 */
final class VoiceAssistantAiMultiMsgFrameHelper {

    private VoiceAssistantAiMultiMsgFrameHelper() {}

    /**
     * Clears bubble background for multi-message left/right (no background).
     */
    static void clearBubbleBackground(@NonNull MsgProvider.FrameHolder frameHolder) {
        // Both known sides get the same transparent color; any other side keeps its current
        // background.
        if (frameHolder.bubbleView != null) {
            if (frameHolder.side == -1) {
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (frameHolder.side == 1) {
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * Delegates the frame bind to the owner provider's protected method.
     */
    static void delegateFrameBind(
            @NonNull AssistantMsgProvider<?, ?> provider,
            @NonNull MsgProvider.FrameHolder frameHolder,
            @NonNull RecMessageItem messageItem,
            int position) {
        // Only the send-time header is bound, so the full bindMessageFrame step is skipped for
        // providers that use this helper.
        provider.bindSendTimeHeader(frameHolder, messageItem, position);
    }

    /**
     * Binds forward-check UI state (multi-select) and merge mode.
     */
    static void bindForwardCheck(
            @NonNull MsgProvider.FrameHolder frameHolder,
            @NonNull RecMessageItem entity,
            ReferenceData referenceData) {
        if (frameHolder.forwardHolder != null) {
            frameHolder.forwardHolder.updateCheckState(entity, referenceData);
            if (frameHolder.forwardHolder.checkBox != null) {
                // The tag is true only when the entity is in checkedItems; null reference data or
                // a null set gives false, which the markdown provider's toggle reads as unchecked.
                boolean checked = referenceData != null
                        && referenceData.checkedItems != null
                        && referenceData.checkedItems.contains(entity);
                frameHolder.forwardHolder.checkBox.setTag(checked);
            }
        }
        if (frameHolder.bubbleView != null) {
            // Merge mode follows referenceData.isMuted and is false when there is no reference
            // data.
            frameHolder.bubbleView.setIsMergeMode(referenceData != null && referenceData.isMuted);
        }
        // While the checkbox is visible, a tap anywhere on the row goes to checkClickListener with
        // the entity as the tag; otherwise both are cleared so a reused row keeps no earlier
        // entity or listener.
        if (frameHolder.forwardHolder != null
                && frameHolder.forwardHolder.checkBox != null
                && frameHolder.forwardHolder.checkBox.getVisibility() == View.VISIBLE
                && frameHolder.itemView != null) {
            frameHolder.itemView.setTag(entity);
            frameHolder.itemView.setOnClickListener(
                    referenceData != null ? referenceData.checkClickListener : null);
        } else if (frameHolder.itemView != null) {
            frameHolder.itemView.setTag(null);
            frameHolder.itemView.setOnClickListener(null);
        }
    }
}
