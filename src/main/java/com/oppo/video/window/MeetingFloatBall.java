/*
 * Shows one floating ball for the current meeting call and reopens the call screen when the ball
 * is tapped. show() rebuilds the window from the call_float_ball layout, attaches a
 * MeetingDragBallHelper for dragging and clicks, and fills the time label. dismiss() hides the
 * window and detaches the helper. isShowing gates both setRecordTime and dismiss, so they do
 * nothing until show() has finished. Call state is read from CallVideoLifeCycleHelper on each use.
 */
package com.oppo.video.window;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.oppo.video.R;
import com.oppo.video.trtc.TRTCAudioCallingMainActivity;
import com.oppo.video.util.CallVideoLifeCycleHelper;
import com.galvonex.common.helper.window.WindowManagerHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.util.MeetingUtils;
import com.zennoria.meeting.app.request.MeetingCtoModel;

public class MeetingFloatBall {

    private static final String TAG = MeetingFloatBall.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static MeetingFloatBall instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static MeetingFloatBall getInstance() {
        if (instance == null) {
            instance = new MeetingFloatBall();
        }
        return instance;
    }

    private MeetingDragBallHelper dragBallHelper;
    private WindowManagerHelper windowManagerHelper;
    private boolean isShowing;
    private TextView timeView;
    private MeetingCtoModel meetingModel;

    /**
     * When nothing is showing, this does nothing. Otherwise the window is hidden and the helper
     * detached before the flag is cleared, so a second call has no effect.
     */
    public void dismiss() {
        if (isShowing) {
            windowManagerHelper.hide();
            dragBallHelper.detach();
            isShowing = false;
        }
    }

    /**
     * After this, setRecordTime stops updating the label until the next show() finds the view
     * again.
     */
    public void releaseTimeView() {
        timeView = null;
    }


    /**
     * Updates the label only for a phone meeting while the ball is showing. meetingModel is
     * non-null here because show() assigns it before it sets isShowing.
     */
    public void setRecordTime(String time) {
        YZJLog.debug(TAG, "dragBallHelper setRecordTime : " + time + ",isShow:" + isShowing);
        if (!isShowing) {
            return;
        }

        if (meetingModel.isPhoneMeeting()) {
            if (timeView != null) {
                timeView.setText(time);
            }
        }
    }

    public void show(MeetingCtoModel meetingModel) {
        // The previous ball is removed first, so a failed check below leaves no ball on screen and
        // the old window is not left attached.
        dismiss();
        YZJLog.debug(TAG, "TRTC startActivity#isOver:" + CallVideoLifeCycleHelper.getInstance().isCallIdEmpty());
        if (CallVideoLifeCycleHelper.getInstance().isCallIdEmpty() || meetingModel == null) {
            return;
        }

        this.meetingModel = meetingModel;

        YZJLog.debug(TAG, "TRTC startActivity#11113333");
        // A new window and drag helper are built on every show. The helper's constructor moves the
        // window to its remembered position.
        windowManagerHelper = new WindowManagerHelper.Builder(YzjFoundationEnv.getApplication(), R.layout.call_float_ball).build();
        dragBallHelper = new MeetingDragBallHelper(windowManagerHelper);
        dragBallHelper.setOnClickBallListener(() -> startCallActivity(meetingModel))
                .attachTouchListener();
        windowManagerHelper.show();
        // The label is looked up only after the window is shown. isShowing is set last, so time
        // updates that arrive earlier are dropped.
        timeView = windowManagerHelper.getRootView().findViewById(R.id_2.meeting_float_ball_tv_time);
        // A pending phone call shows the waiting text. Any other state shows the meeting name.
        if (meetingModel.isPhoneMeeting() && CallVideoLifeCycleHelper.getInstance().isCallPending()) {
            timeView.setText(R.string.meeting_phone_float_waiting);
        } else {
            timeView.setText(CallVideoLifeCycleHelper.getInstance().getMeetingName());
        }
        isShowing = true;
    }

    /**
     * 开启会议页
     */
    private static void startCallActivity(MeetingCtoModel model) {
        // Without background pop-up permission, the user gets a toast and no screen is opened.
        if (!MeetingUtils.isBackgroundPopAllowed()) {
            ToastUtils.showShortToastById(YzjFoundationEnv.getApplication(), R.string.meeting_permission_background_open);
            return;
        }

        // The call screen is opened only while the call is joined or pending; otherwise a tap does
        // nothing.
        if (CallVideoLifeCycleHelper.getInstance().isJoined() || CallVideoLifeCycleHelper.getInstance().isCallPending()) {
            Intent i = new Intent(YzjFoundationEnv.getApplication(), TRTCAudioCallingMainActivity.class);
            // NEW_TASK is needed because the intent starts from the application context.
            // SINGLE_TOP reuses the call screen when it is already on top.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("org.oppo.ortc.CALL", model);
            i.putExtra("org.oppo.ortc.WELCOME", true);

            ActivityOptions options = ActivityOptions.makeBasic();
            // The background-launch option is set only on Android 13 (TIRAMISU) and later.
            if (Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                options.setPendingIntentBackgroundActivityLaunchAllowed(true);
            }
            // The room id's hash is the request code, so each room gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras of one already made for the same room. A
            // null room id falls back to 0.
            int callIntentCode = model.getRoomId() != null ? model.getRoomId().hashCode() : 0;
            // From Android 12 (S) a mutability flag is required, so FLAG_IMMUTABLE is added on
            // those versions.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent callIntent = PendingIntent.getActivity(YzjFoundationEnv.getApplication(), callIntentCode, i, flag, options.toBundle());
            try {
                callIntent.send();
            } catch (PendingIntent.CanceledException e) {

            }
        }
    }



    /**
     * The ball shows only the call time, so the microphone state is only logged.
     */
    public void setMicEnabled(boolean micEnabled) {
        YZJLog.debug(TAG, "setMicEnabled : " + micEnabled + ",isShow:" + isShowing);
    }

    public void setVisible(boolean visible){
    }
}
