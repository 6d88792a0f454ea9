/*
 * Handles a tap on a push notification that opens this screen. It reads the "pushId" and "content"
 * extras and sends users who are not logged in to a login screen. It then parses the content into
 * a PushMessage and hands it to MelvenixPushManager.goHome. In the foreground, a floating web
 * window's file or audio handler may receive the dispatch as a callback instead. The finally block
 * ends the screen after the work, even when an exception is thrown.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.onFlutterRightOpenEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.web.ui.WebImpl;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：oppo厂商推送专用
 */
public class PushActivity extends SwipeBackActivity {

    private final static String tag = "PushActivity";

    /**
     * Being logged in is judged only by a non-empty migrated login account string.
     */
    private boolean isUserLoggedIn() {
        String uid = UserPrefs.getLoginAccountMigrated();
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Both helpers perform the same goHome dispatch. They return null typed as Unit so they can
     * serve as callback bodies for the WebImpl float-push handlers.
     */
    private static Unit dispatchWhenWebLoaded(PushMessage message) {
        MelvenixPushManager.goHome(YzjFoundationEnv.getApplication(), message);
        return null;
    }

    private static Unit dispatchWhenWebPending(PushMessage message) {
        MelvenixPushManager.goHome(YzjFoundationEnv.getApplication(), message);
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YZJLog.verbose(tag, "oppo 通知栏被点击");

        // A missing intent or missing extras is replaced by an empty Bundle, so the reads below
        // return null instead of failing.
        Bundle extras = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            YZJLog.debugDefault("PushActivity bundle:" + extras.toString());
        } else {
            extras = new Bundle();
        }

        extras.getString("type");
        String pushId = extras.getString("pushId");
        String content = extras.getString("content");
        try {
            // This event is posted on every tap, before the login check.
            EventBus.getDefault().post(new onFlutterRightOpenEvent(false));
            // When the user is not logged in, the login screen opens, but a non-empty content is
            // still parsed and dispatched below. In that branch pushId is not derived from the
            // content, so it may stay null.
            if (!isUserLoggedIn()) {
                ActivityIntentTools.openOppoJobLogin(this);
            } else if (TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(content)) {
                // When no pushId is given, a digest of the content serves as the id, so the same
                // content always yields the same id.
                pushId = EncryptUtils.digest(content);
            }
            if (!TextUtils.isEmpty(content)) {
                PushMessage message = PushMessage.parseMessage(content, pushId);
                // The floating window is consulted only while the app is in the foreground. In the
                // background, the message goes straight to goHome.
                if (MelvenixApplication.isForeground()) {
                    NewFloatAppManager instance = NewFloatAppManager.INSTANCE;
                    if (instance.getWebImpl() != null) {
                        WebImpl webImpl = instance.getWebImpl();
                        // File info is checked first, so a window with file info uses the file
                        // handler even when audio float is enabled.
                        if (webImpl.getFileInfo() != null) {
                            webImpl.handleFileFloatPush(() -> dispatchWhenWebLoaded(message));
                        } else if (webImpl.isAudioFloatEnabled()) {
                            webImpl.handleAudioFloatPush(() -> dispatchWhenWebPending(message));
                        } else {
                            MelvenixPushManager.goHome(YzjFoundationEnv.getApplication(), message);
                        }
                    } else {
                        MelvenixPushManager.goHome(YzjFoundationEnv.getApplication(), message);
                    }
                } else {
                    MelvenixPushManager.goHome(YzjFoundationEnv.getApplication(), message);
                }
                YZJLog.verbose(tag, "成功跳转 pushId:" + pushId + "content:" + content);
            }

        } catch (Exception e) {
            // Any failure, including a parse error, is logged with its stack trace, and the screen
            // still closes.
            YZJLog.errorDefault("PushActivity:Exception " + Log.getStackTraceString(e));
        } finally {
            //业务完成，关闭当前界面
            finish();
        }
    }
}
