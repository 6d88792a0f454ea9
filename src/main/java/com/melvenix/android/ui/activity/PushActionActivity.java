/*
 * Pass-through activity opened for a push message: it routes the message to the home screen and
 * always finishes itself. handleIntent runs from both onCreate and onNewIntent; it does nothing
 * while the meeting screen is on top, otherwise it posts a right-open event, reads the PushMessage
 * from a Serializable extra or, failing that, a JSON string extra, brings up the meeting floating
 * view when needed, and hands over to routeToFloat. routeToFloat lets an active web floating
 * window deal with the push first and passes launchHome as its completion callback; otherwise
 * launchHome runs directly.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.onFlutterRightOpenEvent;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.web.ui.WebImpl;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class PushActionActivity extends KDBaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent();
    }

    private void launchHome(PushMessage pushMessage) {
        Intent startInternal = new Intent();
        // The home class comes from FoldUtils for the application context.
        startInternal.setClassName(this, FoldUtils.getHomeClass(MelvenixApplication.getContext()).getName());
        // On one device manufacturer the message travels as a JSON string extra, elsewhere as a
        // Serializable; a null message gives a null string.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            startInternal.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR", pushMessage == null ? null : pushMessage.toJSONString());
        } else {
            startInternal.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", pushMessage);
        }
        // CLEAR_TOP reuses an existing home instance, and NEW_TASK is needed because the start
        // goes through the application context below.
        startInternal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startInternal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI scheme is built from the app id.
        startInternal.setData(Uri.parse("emp" + YzjFoundationEnv.getAppId() + "://embeded"));
        YZJLog.debugDefault("goHome:" + startInternal);

        YzjFoundationEnv.getApplication().startActivity(startInternal);
    }

    private void postRightOpenEvent() {
        // Posts onFlutterRightOpenEvent with false on the default EventBus before any routing.
        EventBus.getDefault().post(new onFlutterRightOpenEvent(false));
    }

    private void handleIntent() {
        try {

            // With the meeting screen on top nothing is routed; the finally block still closes
            // this activity. The meeting screen is on top while a meeting is held (isReady) and it
            // is not shrunk to its floating view (isRunning follows the floating view).
            if (OrtcRouterManager.Companion.getActivityProvider() != null && OrtcRouterManager.Companion.getActivityProvider().isReady()
                    && !OrtcRouterManager.Companion.getActivityProvider().isRunning()) {
                //音视频界面已经存在在栈顶
                return;
            }
            // Reached only when the meeting screen is not on top.
            postRightOpenEvent();

            // Falls back to a JSON string extra when the Serializable extra is missing; an empty
            // string leaves the message null, and launchHome still runs.
            PushMessage pushMessage = (PushMessage) this.getIntent().getSerializableExtra("PushMessage");
            if (pushMessage == null) {
                String msg = getIntent().getStringExtra("PushMessage_samsung");
                if (!TextUtils.isEmpty(msg)) {
                    pushMessage = PushMessage.fromJSON(msg);
                }
            }
            // When a meeting's info is present and its floating view is not showing, the view is
            // shown before routing.
            if (OrtcRouterManager.Companion.getMeetingProvider() != null && OrtcRouterManager.Companion.getMeetingProvider().getBreenoInfo() != null) {
                if (!OrtcRouterManager.Companion.getMeetingProvider().isRunning()) {
                    OrtcRouterManager.Companion.getMeetingProvider().showOMeetFloatingView();
                }
            }
            routeToFloat(pushMessage);
        } catch (Exception e) {
            // Any failure is only logged; the finally block still closes the activity.
            YZJLog.errorDefault(e.getMessage());
        } finally {
            finish();
        }


    }

    private void routeToFloat(PushMessage pushMessage) {
        WebImpl webImpl;
        // The floating window is consulted only while the app is in the foreground and one is
        // registered.
        if (MelvenixApplication.isForeground() && NewFloatAppManager.INSTANCE.getWebImpl() != null) {
            // 存在悬浮窗时先处理悬浮窗再跳转首页
            webImpl = NewFloatAppManager.INSTANCE.getWebImpl();
            if (webImpl.getFileInfo() != null) {
                // A file float takes precedence over an audio float; each handler receives a
                // callback that later launches home.
                webImpl.handleFileFloatPush(() -> launchHomeAfterFloat(pushMessage));
            } else if (webImpl.isAudioFloatEnabled()) {
                webImpl.handleAudioFloatPush(() -> launchHomeAfterAudio(pushMessage));
            } else
                launchHome(pushMessage);
        } else
            launchHome(pushMessage);
    }

    /**
     * Returns null as the Kotlin Unit value the callback expects.
     */
    private Unit launchHomeAfterFloat(PushMessage pushMessage) {
        launchHome(pushMessage);
        return null;
    }

    private Unit launchHomeAfterAudio(PushMessage pushMessage) {
        launchHome(pushMessage);
        return null;
    }
}
