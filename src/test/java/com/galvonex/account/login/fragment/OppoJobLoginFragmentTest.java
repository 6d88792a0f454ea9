package com.galvonex.account.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.OppoBindDeviceActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The job-number login refused because this device is not bound (40113): the dialog's bind
 * button looks the job number's phone up at the backend (a socket on this machine) and opens the
 * bind screen with it, the typed password and the password change of a first login
 * (gotoBindActivity, empty in the first commit, filled).
 */
@RunWith(RobolectricTestRunner.class)
public class OppoJobLoginFragmentTest {

    private LocalBackend backend;
    private ActivityController<LoginActivity> screen;
    /** The body of the phone lookup the backend got. */
    private volatile String lookedUp;

    @Before
    public void startBackend() throws Exception {
        // Signed out, as in a new process: no session of an earlier test goes with the request.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        backend = new LocalBackend((path, body) -> {
            if (path.endsWith("/login-service/user/login")) {
                return "{\"success\":false,\"errorCode\":40113,\"error\":\"Bind this device first\"}";
            }
            if (path.endsWith("/queryMobile")) {
                lookedUp = body;
                return "{\"message\":\"\",\"status\":\"200\",\"responseHead\":{\"appVersion\":\"\",\"configVersion\":\"\","
                        + "\"validateTime\":0},\"responseBody\":{\"code\":\"200\",\"success\":true,\"message\":\"\","
                        + "\"data\":{\"phone\":\"13800000007\",\"jobNo\":\"E3820\"},\"throwable\":{}}}";
            }
            return null;
        });
    }

    @Test
    public void unboundDeviceOpensTheBindScreenWithTheLookedUpPhone() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openOppoJobLogin(caller);
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginActivity.class, open).setup();
        LoginActivity login = screen.get();
        Thread.sleep(600);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.et_username)).setText("E3820");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Secret#3820");
        ((CheckBox) login.findViewById(R.id.cb_oppo_login_scheme)).setChecked(true);
        login.findViewById(R.id.tv_oppo_login_btn).performClick();

        // The refusal's dialog, offering to bind the device, follows the login's loading.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right) != null);
        Dialog bind = ShadowDialog.getLatestDialog();
        List<String> told = new ArrayList<>();
        ShownTexts.collectTexts(bind.getWindow().getDecorView(), told);
        assertTrue(told.toString(), told.contains("Bind this device first"));
        bind.findViewById(R.id.mydialog_btn_right).performClick();

        // The bind screen is looked for among the screens the login started.
        ShadowActivity shadow = Shadows.shadowOf(login);
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (ShadowActivity.IntentForResult next; intent == null
                    && (next = shadow.getNextStartedActivityForResult()) != null; ) {
                if (OppoBindDeviceActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    intent = next.intent;
                }
            }
        }
        assertNotNull("the bind screen opened", intent);
        assertTrue(String.valueOf(lookedUp), lookedUp != null && lookedUp.contains("E3820"));
        assertEquals(OppoBindDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("E3820", intent.getStringExtra(OppoBindDeviceActivity.INPUT_USER));
        assertEquals("13800000007", intent.getStringExtra(OppoBindDeviceActivity.BIND_PHONE));
        assertEquals("Secret#3820", intent.getStringExtra("input_old_pwd"));
        assertTrue(intent.getBooleanExtra("updatePwd", false));
        assertFalse(login.isFinishing());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.", "okhttp3.",
                "com.galvonex.concurrent.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
    }
}
