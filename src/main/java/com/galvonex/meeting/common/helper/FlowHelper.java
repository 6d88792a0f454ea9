/*
 * A process-wide singleton, created lazily through a holder class, that shows mobile-data warning
 * dialogs for meeting flows. It reports the user's choice through OnCheckListener: the left button
 * calls onStop and the right button calls onResume. checkWifiChange remembers the last flow id and
 * whether it was answered, so the same flow is not asked twice. reset clears that memory, and
 * dismissDialog closes only the dialog checkWifiChange tagged.
 */
package com.galvonex.meeting.common.helper;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class FlowHelper {

    private String lastFlowId = null;
    private boolean confirmed = false;

    private FlowHelper() {
    }

    public static FlowHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * wifi切换4g时提示
     */
    public void checkWifiChange(FragmentActivity activity, String flowId, OnCheckListener listener) {
        if (AndroidUtils.isWifiConnected(activity)) {
            listener.onResume();
        } else if (TextUtils.equals(lastFlowId, flowId) && confirmed) {
            listener.onResume();
        } else {
            // confirmed stays false until a button is tapped. A dialog closed by dismissDialog
            // therefore leaves the flow unanswered, and the next check asks again.
            lastFlowId = flowId;
            confirmed = false;
            new MeetingDialogFragment
                    .Builder()
                    .setTitle(R.string.meeting_flow_tip_wifi_changed)
                    .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialog) {
                            // The listener is told first, then the answer is marked, so a re-check
                            // from inside onStop still sees the flow as unanswered.
                            listener.onStop();
                            confirmed = true;
                        }
                    })
                    .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialog) {
                            listener.onResume();
                            confirmed = true;
                        }
                    })
                    .create()
                    .show(activity.getSupportFragmentManager(), "fragment_dialog_flow");
        }
    }

    /**
     * 创建流程
     */
    public void checkCreateFlow(FragmentActivity activity, boolean isVideo, OnCheckListener listener, boolean isNeedCheck) {
        // Passes straight through on wifi or when isNeedCheck is false. The answer here is not
        // remembered, and the dialog uses MeetingDialogFragment.TAG, so dismissDialog does not close it.
        if (AndroidUtils.System.isWifiConnected() || !isNeedCheck) {
            listener.onResume();
        } else {
            new MeetingDialogFragment
                    .Builder()
                    .setTitle(AndroidUtils.getFormattedStringWithResIds(
                            R.string.meeting_flow_tip_wifi_create,
                            isVideo ? R.string.meeting_flow_tip_wifi_create_video : R.string.meeting_flow_tip_wifi_create_audio))
                    .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialog) {
                            listener.onStop();
                        }
                    })
                    .setOnRightClickListener(new MeetingDialogFragment.Builder.OnClickListener() {
                        @Override
                        public void onClick2(MeetingDialogFragment dialog) {
                            listener.onResume();
                        }
                    })
                    .create()
                    .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
        }
    }

    /**
     * Forgets the remembered flow and answer, so the next non-Wi-Fi check always shows the dialog.
     */
    public void reset() {
        lastFlowId = null;
        confirmed = false;
    }

    public void dismissDialog(FragmentActivity activity) {
        // Looks up the tag used by checkWifiChange and does nothing if no such fragment exists.
        // The state-loss variant lets it close even after the activity saved its state.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_flow");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * The JVM initializes this nested class on first access, so the instance is created once, on
     * the first getInstance call.
     */
    private static class Holder {
        private static final FlowHelper INSTANCE = new FlowHelper();
    }

    public interface OnCheckListener {
        void onResume();

        void onStop();
    }

}
