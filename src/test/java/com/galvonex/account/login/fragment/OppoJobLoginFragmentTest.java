/*
 * Walks the job-number login from a refused sign-in through device binding and a password change,
 * against a LocalBackend whose handler picks each answer by the request path. Each step starts the
 * next screen's Intent through Shadows; the test then builds that screen itself from the captured
 * Intent and checks its extras and the request body the backend kept. The backend handler writes
 * lookedUp, which the test reads later. The four controllers are kept in fields so that endProcess
 * can destroy whichever were built, after background work has ended.
 */
package com.galvonex.account.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AESUtils;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.OppoBindDeviceActivity;
import com.galvonex.account.login.activity.OppoResetPwdActivity;
import com.galvonex.account.login.activity.OppoResetPwdSuccessActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The job-number login refused because this device is not bound (40113): the dialog's bind
 * button looks the job number's phone up at the backend (a socket on this machine) and opens the
 * bind screen with it, the typed password and the password change of a first login
 * (gotoBindActivity, empty in the first commit, filled). There the code is sent to the job number's
 * phone; a code the backend refuses shows its reason and the screen stays; the right one binds the
 * device and opens the password change with the job number and the old password. There new passwords
 * that differ are refused and nothing is sent; matching ones are sent, encrypted with the job number,
 * with the old one, the success page opens, and its button hands the new password back through both
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoJobLoginFragmentTest {

    /**
     * Built fresh for each test in startBackend. It is closed in endProcess only if construction
     * got that far.
     */
    private LocalBackend backend;
    /**
     * The handler matches with endsWith, so any prefix before these paths still matches.
     * backend.request(path) hands back what was sent there, which the assertions then decode.
     */
    private static final String SMS_PATH = "/login-service/sms/v3/send/jobno";
    private static final String BIND_PATH = "/sso-service/user/v3/device/bind";
    private static final String RESET_PATH = "/sso-service/user/v3/psw/reset";

    /**
     * These stay null until the test builds that screen, so endProcess skips any screen the test
     * never reached.
     */
    private ActivityController<LoginActivity> screen;
    private ActivityController<OppoBindDeviceActivity> bindScreen;
    private ActivityController<OppoResetPwdActivity> resetScreen;
    private ActivityController<OppoResetPwdSuccessActivity> successScreen;
    /** The body of the phone lookup the backend got. */
    private volatile String lookedUp;

    @Before
    public void startBackend() throws Exception {
        // Signed out, as in a new process: no session of an earlier test goes with the request.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        // Paths not listed get null.
        backend = new LocalBackend((path, body) -> {
            // Every login is refused with 40113, whatever the job number or password, so the bind
            // dialog always follows the login click.
            if (path.endsWith("/login-service/user/login")) {
                return "{\"success\":false,\"errorCode\":40113,\"error\":\"Bind this device first\"}";
            }
            // The request body is kept so the test can check that the typed job number was sent.
            // The answer carries the phone 13800000007 that the bind screen must show.
            if (path.endsWith("/queryMobile")) {
                lookedUp = body;
                return "{\"message\":\"\",\"status\":\"200\",\"responseHead\":{\"appVersion\":\"\",\"configVersion\":\"\","
                        + "\"validateTime\":0},\"responseBody\":{\"code\":\"200\",\"success\":true,\"message\":\"\","
                        + "\"data\":{\"phone\":\"13800000007\",\"jobNo\":\"E3820\"},\"throwable\":{}}}";
            }
            if (path.endsWith(SMS_PATH)) {
                return oppoAnswer(true, "");
            }
            if (path.endsWith(RESET_PATH)) {
                return oppoAnswer(true, "");
            }
            if (path.endsWith(BIND_PATH)) {
                // A bind succeeds only when the body contains code=382011. The test's first try,
                // 111111, gets success false with the message "Wrong code", which the screen shows
                // as a toast.
                return body.contains("code=382011") ? oppoAnswer(true, "") : oppoAnswer(false, "Wrong code");
            }
            return null;
        });
    }

    /**
     * Builds the response envelope with only success and message varying. The message is spliced
     * in as-is, so it must hold no quote or backslash.
     */
    private static String oppoAnswer(boolean success, String message) {
        return "{\"message\":\"\",\"status\":\"200\",\"responseHead\":{\"appVersion\":\"\",\"configVersion\":\"\","
                + "\"validateTime\":0},\"responseBody\":{\"code\":\"200\",\"success\":" + success + ",\"message\":\""
                + message + "\",\"throwable\":{}}}";
    }

    @Test
    public void unboundDeviceIsBoundWithTheCodeSentToTheLookedUpPhone() throws Exception {
        // A plain Activity catches the Intent that openOppoJobLogin starts, so LoginActivity opens
        // with the same extras the app gives it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openOppoJobLogin(caller);
        Intent open = Shadows.shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginActivity.class, open).setup();
        LoginActivity login = screen.get();
        // Gives the screen's start-up work time to post to the main looper; idle() then runs it
        // before the fields are filled.
        Thread.sleep(600);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.et_username)).setText("E3820");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Secret#3820");
        ((CheckBox) login.findViewById(R.id.cb_oppo_login_scheme)).setChecked(true);
        // The scheme checkbox is checked first, before the login button is clicked.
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
        // The phone lookup runs before the bind screen opens, so the test polls up to 200 rounds
        // of 50 ms, about ten seconds. Each round drains every Intent started so far, drops those
        // for other screens, and stops at the first bind-screen Intent.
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
        // This is checked once the Intent exists, showing the lookup was made with the typed job
        // number before the screen opened.
        assertTrue(String.valueOf(lookedUp), lookedUp != null && lookedUp.contains("E3820"));
        assertEquals(OppoBindDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("E3820", intent.getStringExtra(OppoBindDeviceActivity.INPUT_USER));
        assertEquals("13800000007", intent.getStringExtra(OppoBindDeviceActivity.BIND_PHONE));
        assertEquals("Secret#3820", intent.getStringExtra("input_old_pwd"));
        assertTrue(intent.getBooleanExtra("updatePwd", false));
        // The login screen stays open, waiting for the bind screen's result.
        assertFalse(login.isFinishing());

        // The bind screen, opened from that Intent: the looked-up phone shown and fixed, the job number row hidden.
        bindScreen = Robolectric.buildActivity(OppoBindDeviceActivity.class, intent).setup();
        OppoBindDeviceActivity bindDevice = bindScreen.get();
        EditText phone = bindDevice.findViewById(R.id.et_oppo_forget_pwd_input_phone);
        assertEquals("13800000007", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertEquals(View.GONE, bindDevice.findViewById(R.id.ll_jobNo).getVisibility());
        bindDevice.findViewById(R.id.tv_oppo_forget_get_code).performClick();
        ShownTexts.await(() -> bindDevice.getString(R.string.oppo_send_phone_code_success_toast_string)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(bindDevice.getString(R.string.oppo_send_phone_code_success_toast_string), ShadowToast.getTextOfLatestToast());
        // The failure message is the SMS request body itself, so a missing jobno is visible when
        // the assertion fails.
        assertTrue(backend.request(SMS_PATH), backend.request(SMS_PATH).contains("jobno=E3820"));

        TextView next = bindDevice.findViewById(R.id.tv_oppo_forget_pwd_next_btn);
        EditText code = bindDevice.findViewById(R.id.et_oppo_forget_pwd_input_phone_code);
        // This first code is not the one the backend accepts, so the screen must show the refusal
        // and stay open.
        code.setText("111111");
        next.performClick();
        ShownTexts.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertFalse(bindDevice.isFinishing());

        code.setText("382011");
        next.performClick();
        ShadowActivity bindShadow = Shadows.shadowOf(bindDevice);
        // peek, not get, is used so that the Intent stays queued; it is taken at the
        // getNextStartedActivityForResult call further down.
        ShownTexts.await(() -> bindShadow.peekNextStartedActivityForResult() != null
                && OppoResetPwdActivity.class.getName().equals(
                        bindShadow.peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // The form body is put behind a placeholder URL only so that Uri can split and decode its
        // parameters. No request goes to that host.
        Uri bound = Uri.parse("http://backend/?" + backend.request(BIND_PATH));
        assertEquals("13800000007", bound.getQueryParameter("phone"));
        assertEquals("+86", bound.getQueryParameter("mobileAreaCode"));
        // The jobNo parameter carries AESUtils.encrypt of the code and the job number, not the
        // plain job number.
        assertEquals(AESUtils.encrypt("382011", "E3820"), bound.getQueryParameter("jobNo"));
        ShadowActivity.IntentForResult reset = bindShadow.getNextStartedActivityForResult();
        assertEquals(OppoResetPwdActivity.class.getName(), reset.intent.getComponent().getClassName());
        // The result of this request comes back to the bind screen through receiveResult further
        // down, with reset.intent as the request.
        assertEquals(OppoBindDeviceActivity.RESETPWD_REQUEST, reset.requestCode);
        assertEquals("E3820", reset.intent.getStringExtra(OppoBindDeviceActivity.INPUT_USER));
        assertEquals("Secret#3820", reset.intent.getStringExtra("input_old_pwd"));
        assertTrue(reset.intent.getBooleanExtra("updatePwd", false));

        // The password change, opened from that Intent: the old password filled and fixed.
        resetScreen = Robolectric.buildActivity(OppoResetPwdActivity.class, reset.intent).setup();
        OppoResetPwdActivity resetPwd = resetScreen.get();
        EditText oldPwd = resetPwd.findViewById(R.id.et_oppo_reset_pwd_input_old_pwd);
        assertEquals("Secret#3820", oldPwd.getText().toString());
        assertFalse(oldPwd.isEnabled());
        EditText repeat = resetPwd.findViewById(R.id.et_oppo_reset_pwd_input_repeat_pwd);
        TextView done = resetPwd.findViewById(R.id.tv_oppo_reset_pwd_next_btn);
        ((EditText) resetPwd.findViewById(R.id.et_oppo_reset_pwd_input_new_pwd)).setText("Harbour#2718");
        // The repeat differs from the new password by its last digit. The refusal toast is checked
        // right away with no wait, and nothing must reach RESET_PATH.
        repeat.setText("Harbour#2719");
        done.performClick();
        assertEquals(resetPwd.getString(R.string.oppo_pwd_inconsistent_string), ShadowToast.getTextOfLatestToast());
        assertNull(backend.request(RESET_PATH));

        repeat.setText("Harbour#2718");
        done.performClick();
        ShadowActivity resetShadow = Shadows.shadowOf(resetPwd);
        // The array is a one-slot holder, because the lambda can only write through a final
        // reference.
        Intent[] started = new Intent[1];
        // Drains every Intent started so far on each check, keeping the first one for the success
        // page.
        ShownTexts.await(() -> {
            for (ShadowActivity.IntentForResult page; started[0] == null
                    && (page = resetShadow.getNextStartedActivityForResult()) != null; ) {
                if (OppoResetPwdSuccessActivity.class.getName().equals(page.intent.getComponent().getClassName())) {
                    started[0] = page.intent;
                }
            }
            return started[0] != null;
        });
        assertNotNull("the success page opened", started[0]);
        Uri sent = Uri.parse("http://backend/?" + backend.request(RESET_PATH));
        assertEquals("E3820", sent.getQueryParameter("jobNo"));
        assertEquals(AESUtils.encrypt("E3820", "Harbour#2718"), sent.getQueryParameter("password"));
        assertEquals(AESUtils.encrypt("E3820", "Secret#3820"), sent.getQueryParameter("oldPassword"));
        Intent successIntent = started[0];

        // The success page, opened from its Intent: its button goes back, and the new password with it.
        successScreen = Robolectric.buildActivity(OppoResetPwdSuccessActivity.class, successIntent).setup();
        OppoResetPwdSuccessActivity success = successScreen.get();
        success.findViewById(R.id.tv_oppo_reset_pwd_back_login).performClick();
        assertTrue(success.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(success).getResultCode());
        // The test builds each screen apart, so results are not passed between them; the test
        // hands each result on itself. The success page sends no data, so the reset screen's
        // result must hold the new password on its own.
        resetShadow.receiveResult(successIntent, Activity.RESULT_OK, null);
        assertTrue(resetPwd.isFinishing());
        assertEquals("Harbour#2718", resetShadow.getResultIntent().getStringExtra(OppoResetPwdActivity.NEW_PWD_INTENT));
        // The reset screen's result Intent goes on to the bind screen unchanged, which then
        // finishes with the job number and the new password.
        bindShadow.receiveResult(reset.intent, Activity.RESULT_OK, resetShadow.getResultIntent());
        assertTrue(bindDevice.isFinishing());
        assertEquals(Activity.RESULT_OK, bindShadow.getResultCode());
        assertEquals("E3820", bindShadow.getResultIntent().getStringExtra(OppoBindDeviceActivity.INPUT_USER));
        // The bind screen's result key is the literal "NEW_PWD", not the reset screen's
        // NEW_PWD_INTENT constant.
        assertEquals("Harbour#2718", bindShadow.getResultIntent().getStringExtra("NEW_PWD"));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The test waits, up to a limit of 10000, for work from these packages to end, so nothing
        // in flight runs against screens or a backend already torn down.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.", "okhttp3.",
                "com.galvonex.concurrent.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Screens are destroyed newest first, the reverse of the order they were opened.
        if (successScreen != null) {
            successScreen.pause().stop().destroy();
        }
        if (resetScreen != null) {
            resetScreen.pause().stop().destroy();
        }
        if (bindScreen != null) {
            bindScreen.pause().stop().destroy();
        }
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
    }
}
