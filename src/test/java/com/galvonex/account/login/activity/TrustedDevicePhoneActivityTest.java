package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.SchemeUtil;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * This device verified as trusted: a verifyDevice link (localFunction) opens the trusted-device
 * screen on the user's login phone; a code is asked of the backend (a socket on this machine) for
 * it, the code screen opens, and the typed code is sent with the phone to trust the device. The
 * device is stored as reliable, and both screens close. A wrong code is refused with the backend's
 * reason, the code cleared to type again.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustedDevicePhoneActivityTest {

    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String FETCH_CODE_PATH = "/openaccess/user/phonebind/fetchcode";
    /** The code screen's request: the device trusted on the phone's code. */
    private static final String TRUST_PATH = "/openaccess/user/phoneupdate/updatePhoneAccount";
    private static final String PHONE = "13800000007";

    private LocalBackend backend;
    private volatile String trustAnswer;

    @Before
    public void signedIn() throws Exception {
        Me.get().id = "td-u1";
        Me.get().openId = "td-o1";
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("td-token", "td-secret");
        AppSPConfigModule.getInstance().setOpenToken("td-open-token");
        UserPrefs.setLoginAccount(PHONE);
        // A device not trusted yet.
        UserPrefs.setDeviceReliable(false);
        backend = new LocalBackend((path, body) -> FETCH_CODE_PATH.equals(path) ? "{\"success\":true}"
                : TRUST_PATH.equals(path) ? trustAnswer
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    @Test
    public void theTypedCodeTrustsTheDevice() throws Exception {
        trustAnswer = "{\"success\":true}";
        TrustedDevicePhoneActivity trusted = openByLink();
        ShadowActivity.IntentForResult codeIntent = askForCode(trusted);
        ECVerificationCodeActivity codeScreen = typeCode(codeIntent.intent, "605118");

        JSONObject sent = new JSONObject(backend.request(TRUST_PATH));
        assertEquals("td-open-token", sent.getString("token"));
        assertEquals(PHONE, sent.getString("phone"));
        assertEquals(ShellUtils.desEncrypt(PHONE, "605118"), sent.getString("checkCode"));
        assertEquals("2", sent.getString("isCheckBind"));

        // Trusted: told, stored as a reliable device, and the code screen hands back OK.
        BackgroundWork.awaitAnswer(codeScreen::isFinishing);
        assertEquals(codeScreen.getString(R.string.toast_success_to_verify), ShadowToast.getTextOfLatestToast());
        assertTrue(UserPrefs.getPrefs().getBooleanOrDefault("Kd_device_reliable", false));
        ShadowActivity codeShadow = Shadows.shadowOf(codeScreen);
        assertEquals(Activity.RESULT_OK, codeShadow.getResultCode());
        // The trusted-device screen closes on it.
        Shadows.shadowOf(trusted).receiveResult(codeIntent.intent, Activity.RESULT_OK, codeShadow.getResultIntent());
        assertTrue(trusted.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheBackendsReason() throws Exception {
        trustAnswer = "{\"success\":false,\"errorCode\":20501,\"error\":\"The verification code is wrong\"}";
        TrustedDevicePhoneActivity trusted = openByLink();
        ECVerificationCodeActivity codeScreen = typeCode(askForCode(trusted).intent, "111111");

        EditText code = codeScreen.findViewById(R.id.et_code);
        BackgroundWork.awaitAnswer(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        // The code is cleared to type again; the device is not trusted and the screens stay.
        assertEquals("", code.getText().toString());
        assertFalse(codeScreen.findViewById(R.id.btn_next).isEnabled());
        assertFalse(UserPrefs.getPrefs().getBooleanOrDefault("Kd_device_reliable", false));
        assertFalse(codeScreen.isFinishing());
        assertFalse(trusted.isFinishing());
    }

    /** The trusted-device screen as the verifyDevice link opens it, showing the login phone. */
    private static TrustedDevicePhoneActivity openByLink() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeUtil.handleScheme(from, "gardavex://localFunction?name=verifyDevice", null);
        // The app's list of started-for-result screens holds the link's start too: it is taken off.
        Intent open = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(TrustedDevicePhoneActivity.class.getName(), open.getComponent().getClassName());
        TrustedDevicePhoneActivity trusted = Robolectric.buildActivity(TrustedDevicePhoneActivity.class, open)
                .setup().get();
        assertTrue(ShownTexts.screenTexts(trusted).toString(), ShownTexts.screenTexts(trusted).contains(PHONE));
        return trusted;
    }

    /** Submit asks the backend for a code to the phone; once sent, the code screen opens for a result. */
    private ShadowActivity.IntentForResult askForCode(TrustedDevicePhoneActivity trusted) throws Exception {
        trusted.findViewById(R.id.loginSubmitBtn).performClick();
        BackgroundWork.awaitAnswer(() -> Shadows.shadowOf(trusted).peekNextStartedActivityForResult() != null,
                "com.dornemex.eas.eclite.support.net.");
        JSONObject asked = new JSONObject(backend.request(FETCH_CODE_PATH));
        assertEquals("td-o1", asked.getString("openId"));
        assertEquals(PHONE, asked.getString("phone"));
        ShadowActivity.IntentForResult started = Shadows.shadowOf(trusted).getNextStartedActivityForResult();
        assertEquals(ECVerificationCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(321, started.requestCode);
        return started;
    }

    /** The code screen opened on the phone the code went to, the code typed and confirmed. */
    private ECVerificationCodeActivity typeCode(Intent open, String code) throws Exception {
        ECVerificationCodeActivity codeScreen = Robolectric.buildActivity(ECVerificationCodeActivity.class, open)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShownTexts.screenTexts(codeScreen).toString(), ShownTexts.screenTexts(codeScreen).contains(PHONE));
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText(code);
        codeScreen.findViewById(R.id.btn_next).performClick();
        ShownTexts.await(() -> backend.request(TRUST_PATH) != null);
        return codeScreen;
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        backend.close();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
