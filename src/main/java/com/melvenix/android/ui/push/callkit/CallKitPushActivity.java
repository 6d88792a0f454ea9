/*
 * Opened through the activity name set on each VoipCall, it routes the user into the call UI. For
 * outgoing calls it just closes. For incoming calls it makes sure the home screen is in the back
 * stack, then opens the TRTC voice page or, after 1.5 s, asks Flutter to jump to the call page.
 * All call details come from the CallKitInit singleton.
 */
package com.melvenix.android.ui.push.callkit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.oppo.video.trtc.TRTCAudioCallingMainActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ActivityStackUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallKitPushActivity extends SwipeBackActivity {
    private static final String TAG = CallKitPushActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YZJLog.verbose(TAG, "notification click..MelvenixApplication.isForeground():" + MelvenixApplication.isForeground());
        YZJLog.verbose(TAG, "notification click..ActivityUtils.isBackgroundRunning:" + ActivityUtils.isAppInForeground(CallKitPushActivity.this));
        YZJLog.verbose(TAG, "notification click..activityStacks size():" + ActivityStackUtils.activityStack.size());
        boolean useTrtcVoiceCall = CallKitInit.getInstance().isUseTrtcVoiceCall();
        YZJLog.verbose(TAG, "notification click.. isUseTrtcVoiceCall :" + useTrtcVoiceCall);

        // callType is the static value set by the latest call; for outgoing calls the activity
        // closes with no further action.
        if (CallKitInit.getInstance().getCallType() == CallKitInit.TYPE_OUTGOING) {
            finish();
        } else {
            // 首页不在栈中时先打开首页，保证按返回能返回到首页
            boolean isExitHomeClass = false;
            // Home is matched by simple class name against FoldUtils.getHomeClass; if it is
            // absent, it is started with CLEAR_TOP and NEW_TASK before the call page opens.
            if (!ActivityStackUtils.activityStack.isEmpty()) {
                for (int i = 0; i < ActivityStackUtils.activityStack.size(); i++) {
                    if (ActivityStackUtils.activityStack.get(i).getClass().getSimpleName().equals(FoldUtils.getHomeClass(this).getSimpleName())) {
                        isExitHomeClass = true;
                        break;
                    }
                }
            }
            YZJLog.verbose(TAG, "notification click..isExitHomeClass:" + isExitHomeClass);
            if (!isExitHomeClass) {
                Intent mIntent = new Intent();
                mIntent.setClass(this, FoldUtils.getHomeClass(this));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YZJLog.debug(TAG, "notification click goHome:" + mIntent);
                startActivity(mIntent);
            }

            //使用TRTC时打开TRTC语音通话页面
            if (useTrtcVoiceCall) {
                TRTCAudioCallingMainActivity.Companion.start(this);
                finish();
            } else {
                //发送给Flutter端
                sendJumpPageCommand();
            }
        }


    }

    /**
     * 延时1.5秒后通知Flutter端跳转页面
     */
    private void sendJumpPageCommand() {
        // new Handler() binds to the looper of the thread running onCreate, the main thread. The
        // room id is read only when the delay ends, so a call arriving within those 1.5 s replaces
        // it. The activity finishes only after sending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> cmdData = new HashMap<>();
                JSONObject cmd = new JSONObject();
                try {
                    cmd.put("muteRing", false);
                    cmd.put("meetingId", CallKitInit.getInstance().getCurrentRoomId());
                    cmd.put("video", false);
                    cmd.put("from", "invite");
                    cmd.put("event", "callKitJumpPage");
                    cmdData.put("cmd", cmd.toString());
                } catch (Exception e) {
                    YZJLog.debug(TAG, "e:" + e.getMessage());
                }
                ChannelManager.getInstance().sendDataEvent("breenoCmd", cmdData);
                finish();
            }
        }, 1500);
    }
}
