/*
 * Shows a chooser for focus-push modes: a settings row, plus an off-work row and a meeting row
 * whose detail labels are filled from localized patterns with the current meeting duration and the
 * end of the working day. Tapping a mode row logs a tracking event, asks FocusPushManager to
 * switch the server state, and notifies typeSwitchCallBack at once, without waiting for the reply.
 * Only when the reply carries a non-empty state does the dialog close and save the new type and
 * tip time through FocusPushUtil, then broadcast the change. The settings row only forwards to
 * typeSetCallBack. Views exist only after the base class has inflated the layout and called
 * initViews.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtil;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

public class FocusPushTypeDialog extends abstractFocusPushDialogBase implements View.OnClickListener {

    private View disturbSettingLayout;
    private View workingOptLayout;
    private View meetingOptLayout;
    private TextView meetingDetailView;
    private TextView offWorkDetailView;
    /**
     * Both callbacks are optional: each use checks for null, so an unset callback just skips the
     * notification.
     */
    private ITypeSetCallBack typeSetCallBack;
    private ITypeSwitchCallBack typeSwitchCallBack;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_non_disturb_type;
    }

    @Override
    public void initViews() {
        disturbSettingLayout = findViewById(R.ViewId.ll_disturb_setting);
        meetingDetailView = findViewById(R.ViewId.tv_meeting_detail);
        offWorkDetailView = findViewById(R.ViewId.tv_off_work_detail);
        meetingOptLayout = findViewById(R.ViewId.ll_meeting_opt);
        workingOptLayout = findViewById(R.ViewId.rl_working_opt);

        disturbSettingLayout.setOnClickListener(this);
        workingOptLayout.setOnClickListener(this);
        meetingOptLayout.setOnClickListener(this);

        // Labels are filled once here when the views are bound; refresh repeats the same work
        // later.
        updateDetailText();
    }

    private void updateDetailText() {
        String strPattern1 = FlutterMultiLangModel.getFormattedText("focus_push_meeting_duration", null);
        String strPattern2 = FlutterMultiLangModel.getFormattedText("focus_push_working_time", null);
        String durationStr = FocusPushUtil.getMeetingDurationLabel(FocusPushUtil.getFocusPushDisplayTime());
        // The working-day end is converted with the saved time info before display, so the label
        // shows the converted time, not the raw stored value.
        String workingTimeStr = TimeUtil.convertTimeZone(FocusPushUtil.getWorkingDaysEnd(), FocusPushUtil.getSavedTimeInfo());
        // Each pattern is expected to hold one format specifier for its single argument. A pattern
        // with no specifier drops the value, and one that needs more arguments throws
        // MissingFormatArgumentException.
        String strValue1 = String.format(strPattern1, durationStr);
        String strValue2 = String.format(strPattern2, workingTimeStr);
        meetingDetailView.setText(strValue1);
        offWorkDetailView.setText(strValue2);
    }

    @Override
    public void onClick(View clickView) {
        // Views are matched by identity, so only the three bound rows react; any other view is
        // ignored.
        if (clickView == disturbSettingLayout) {
            if (typeSetCallBack != null) {
                typeSetCallBack.onSetClick();
            }
        } else if (clickView == workingOptLayout) {
            TrackUtil.logReport("clickmore_mutenotification_takeoffwork");
            // The request value "offwork" differs from the "working_opt" tag passed to the
            // callback. The callback fires right after the request is sent, so it reports the tap,
            // not a confirmed switch.
            switchFocusState("offwork");
            if (typeSwitchCallBack != null) {
                typeSwitchCallBack.onSwitch("working_opt");
            }
        } else if (clickView == meetingOptLayout) {
            TrackUtil.logReport("clickmore_mutenotification_meeting");
            switchFocusState("meeting");
            if (typeSwitchCallBack != null) {
                typeSwitchCallBack.onSwitch("meeting_opt");
            }
        }
    }

    private void switchFocusState(final String targetState) {
        FocusPushManager.getInstance().switchPushFocusState(targetState, new FocusPushManager.IResultCallBack() {
            @Override
            public void onResult(boolean isSuccess, BaseFocusPushInfo focusPushInfo, NetworkException exception) {
                // On failure or a null result the dialog stays open. A toast appears only when an
                // exception was supplied, so some failures are silent.
                if (!isSuccess || focusPushInfo == null) {
                    if (exception != null) {
                        ToastUtils.showShortToastText(ownerContext, exception.getErrorMessage());
                    }
                    return;
                }
                // A reply with an empty state is treated as no change: nothing is saved and the
                // dialog stays open.
                if (TextUtils.isEmpty(focusPushInfo.getState())) {
                    return;
                }
                dismiss();
                // The values saved come from the server reply, not from targetState, so local
                // storage follows whatever state the server reports.
                FocusPushUtil.saveFocusPushType(focusPushInfo.getState());
                FocusPushUtil.saveFocusPushTip(focusPushInfo.getTime());
                // The broadcast carries only a boolean: whether FocusPushUtil counts the returned
                // state as a focus-push type.
                FocusPushUtil.sendStateChangeBroadcast(FocusPushUtil.isFocusPushType(focusPushInfo.getState()));
            }
        });
    }

    /**
     * Re-reads the duration and working-time values, for callers that changed them while the
     * dialog was showing.
     */
    public void refresh() {
        updateDetailText();
    }

    public interface ITypeSwitchCallBack {
        void onSwitch(String type);
    }

    public interface ITypeSetCallBack {
        void onSetClick();
    }

}
