/*
 * Shows or hides the send-failed marker on sent, right-side assistant messages and offers a resend
 * dialog when it is tapped. Messages with status 3 that have passed the two-minute window are
 * first reported to the fragment. The marker comes from a ViewStub that is inflated on first need.
 */
package com.galvonex.voiceassistant.adapter.provider;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ocrm.im.R;
import com.alnedex.assistant.mapper.AssistantMapper;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;

final class VoiceAssistantMsgStatusHelper {

    private VoiceAssistantMsgStatusHelper() {
    }

    /**
     * The fragment may be null; a null fragment skips the report and keeps the marker hidden.
     */
    static void updateSendFailedView(@NonNull MsgProvider.FrameHolder frameHolder, @NonNull RecMessageItem item, VoiceAssistantTaskFragment fragment) {
        long now = System.currentTimeMillis();
        // Example: with sendTime 1,000,000 and now 1,130,000 the gap is 130,000 ms, which passes
        // the check. The fragment is then told 1,010,000, which is now minus 120,000.
        if (fragment != null && frameHolder.side == 1 && item.status == 3 && isResendTimeout(item, now)) {
            fragment.reportMessageTime(item, now - 120000L);
        }
        // The already inflated view is looked up first, so a recycled row does not inflate the
        // stub again.
        View failedView = frameHolder.rootView.findViewById(R.ViewId.assistant_message_send_failed);
        // Only side 1, status 5 and an attached fragment show the marker.
        boolean show = frameHolder.side == 1 && item.status == 5 && fragment != null && fragment.getActivity() != null;
        if (!show) {
            if (failedView != null) {
                failedView.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from retrying the message it showed
                // before.
                failedView.setOnClickListener(null);
            }
            return;
        }
        if (failedView == null) {
            ViewStub stub = frameHolder.rootView.findViewById(R.ViewId.assistant_message_send_failed_stub);
            // Without either the view or the stub, the marker cannot be shown and the bind simply
            // ends.
            if (stub == null) {
                return;
            }
            failedView = stub.inflate();
        }
        failedView.setVisibility(View.VISIBLE);
        failedView.setOnClickListener(v -> showResendDialog(fragment, item, v));
    }

    private static boolean isResendTimeout(@NonNull RecMessageItem item, long now) {
        // A sendTime that maps to 0 or less is never treated as timed out.
        long sendTime = AssistantMapper.INSTANCE.toEpochMillis(item.sendTime);
        return sendTime > 0 && now - sendTime >= 120000L;
    }

    private static void resendMessage(VoiceAssistantTaskFragment fragment, RecMessageItem item, View view) {
        fragment.retryMessage(item);
    }

    /**
     * Cancel has no listener and only closes the dialog; confirm calls retryMessage on the
     * fragment.
     */
    private static void showResendDialog(VoiceAssistantTaskFragment fragment, RecMessageItem item, View view) {
        DialogFactory.createNormalDialogWithFlags(
                fragment.getActivity(),
                null,
                fragment.getString(R.string.dialog_resend_content),
                fragment.getString(R.string.dialog_resend_cancle),
                null,
                fragment.getString(R.string.dialog_resend_sure),
                v -> resendMessage(fragment, item, v),
                false,
                false
        );
    }
}
