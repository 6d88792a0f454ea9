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

    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private VoiceAssistantAiMultiMsgFrameHelper() {}

    /**
     * Clears bubble background for multi-message left/right (no background).
     */
    static void clearBubbleBackground(@NonNull MsgProvider.FrameHolder frameHolder) {
        // Directions other than -1 and 1 keep their existing background. Visibility is never
        // changed here.
        if (frameHolder.bubbleView != null) {
            if (frameHolder.direction == -1) {
                frameHolder.bubbleView.setBackgroundResource(R.color.transparent);
            } else if (frameHolder.direction == 1) {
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
        // Only the send-time header is bound. This protected method is reachable because the
        // helper shares the provider's package.
        provider.bindSendTimeHeader(frameHolder, messageItem, position);
    }

    /**
     * Binds forward-check UI state (multi-select) and merge mode.
     */
    static void bindForwardCheck(
            @NonNull MsgProvider.FrameHolder frameHolder,
            @NonNull RecMessageItem entity,
            ReferenceData referenceData) {
        if (frameHolder.forwardCheckHolder != null) {
            frameHolder.forwardCheckHolder.updateCheckState(entity, referenceData);
            if (frameHolder.forwardCheckHolder.checkView != null) {
                // The tag mirrors membership in checkedItems, using contains. A null reference
                // data or list means unchecked. payload_multi_check later toggles from this tag.
                boolean checked = referenceData != null
                        && referenceData.checkedItems != null
                        && referenceData.checkedItems.contains(entity);
                frameHolder.forwardCheckHolder.checkView.setTag(checked);
            }
        }
        if (frameHolder.bubbleView != null) {
            // Merge mode is off when reference data is null.
            frameHolder.bubbleView.setIsMergeMode(referenceData != null && referenceData.mergeMode);
        }
        // The click target carries the entity only while the check box is visible. Otherwise the
        // tag and listener are cleared, so a recycled row drops the previous entity.
        if (frameHolder.forwardCheckHolder != null
                && frameHolder.forwardCheckHolder.checkView != null
                && frameHolder.forwardCheckHolder.checkView.getVisibility() == View.VISIBLE
                && frameHolder.checkClickView != null) {
            frameHolder.checkClickView.setTag(entity);
            frameHolder.checkClickView.setOnClickListener(
                    referenceData != null ? referenceData.checkClickListener : null);
        } else if (frameHolder.checkClickView != null) {
            frameHolder.checkClickView.setTag(null);
            frameHolder.checkClickView.setOnClickListener(null);
        }
    }
}
