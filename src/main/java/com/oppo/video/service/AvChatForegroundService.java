/*
 * Runs a foreground service that keeps a call notification up during a meeting call.
 * onStartCommand reads the meeting model and a UI-choice flag from the start intent, builds the
 * notification from them and promotes the service to the foreground. onDestroy takes the
 * notification down. The static serviceIsLive flag is set on every start and cleared on destroy,
 * so other code can read whether the service is running.
 */
package com.oppo.video.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationConstants;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.AndroidUtils;
import com.oppo.video.R;
import com.oppo.video.trtc.TRTCAudioCallingMainActivity;
import com.oppo.video.ui.SingleChatActivity;
import com.oppo.video.util.CallNotificationUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.push.TimeOutRunnable;
import com.zennoria.meeting.app.request.MeetingCtoModel;

public class AvChatForegroundService extends Service {

    private static final String LOG_TAG = "AvChatForegroundService";
    public static final  String EXTRA_MEET_CTO_MODEL  = "meet_cto_model";
    public static final  String EXTRA_OPEN_TRTC_UI  = "open_trtc_call_ui";
    private boolean trtcCallUi;
    private int notificationId;
    private MeetingCtoModel meetingModel;
    public static boolean serviceIsLive =  false;

    private Notification buildNotification() {
        String contentStr = AndroidUtils.getStringRes(R.string.meeting_notification_call_notify_content);
        // The id comes from the constant "1", whose hash is 49, so each start reuses one
        // notification slot and replaces the previous notification.
        notificationId = CallNotificationUtil.toNotificationId("1");
        NotifyChannelType channelType = NotifyChannelType.MEETING;
        channelType.setSoundUri(NotificationConstants.Companion.getSoundUri());
        String title = meetingModel.getMeetingName();
        Class desClass = SingleChatActivity.class;
        // A tap opens the call activity when the start intent asked for it, and SingleChatActivity
        // otherwise.
        if (trtcCallUi) {
            desClass = TRTCAudioCallingMainActivity.class;
        }
        Intent intent = new Intent(this, desClass);
        // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP reuses an
        // instance already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("org.oppo.ortc.CALL", meetingModel);
        // 增加通知栏点击参数，表示是从会议通知栏点击的
        intent.putExtra("org.oppo.ortc.WELCOME", true);
        NotificationCompat.Builder builder = TimeOutRunnable.buildActivityNotification(this,
                notificationId, intent, title, contentStr, channelType);

        //设置闪光灯、声音、震动变量
        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置为锁屏显示，为1时表示可见
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        YZJLog.debug(LOG_TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        YZJLog.debug(LOG_TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        YZJLog.debug(LOG_TAG, "onDestroy");
        serviceIsLive = false;
        this.stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YZJLog.debug(LOG_TAG, "onStartCommand");
        serviceIsLive = true;
        if (intent != null) {
            meetingModel = (MeetingCtoModel) intent.getSerializableExtra(EXTRA_MEET_CTO_MODEL);
            trtcCallUi = intent.getBooleanExtra(EXTRA_OPEN_TRTC_UI, false);
            // Without a model, no notification is built and startForeground is not called.
            // buildNotification reads the meeting name, so it needs a non-null model.
            if (null != meetingModel) {
                Notification notification = buildNotification();
                startForeground(notificationId, notification);
            }
        }
        // The base implementation returns a sticky mode, so a restart may deliver a null intent,
        // which the check above tolerates.
        return super.onStartCommand(intent, flags, startId);
    }
}
