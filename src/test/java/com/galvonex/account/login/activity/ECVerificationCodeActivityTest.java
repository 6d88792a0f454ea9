package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The code screen of a forgotten password, opened with the extras the phone's forgotten-password
 * screen puts once the code is sent (LoginForgetPasswordActivity.returnGetCodeOK): its title bar has
 * no divider line; the received code typed and sent, the backend (a socket on this machine) checks
 * it, and the new-password screen opens with the number, the action and the code; there a password
 * too short is refused before anything is sent, and a good one is set at the backend with the
 * number and the code, kept, and signed in with. Once the countdown ends, the resend asks for a
 * picture code, whose dialog shows the picture once the backend answers its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ECVerificationCodeActivityTest {

    private static final String VERIFY_PATH = "/openaccess/newrest/verifyCheckCodeOnly";
    private static final String CHANGE_PATH = "/openaccess/newrest/changePassword";
    private static final String LOGIN_PATH = "/login-service/user/login";
    private static final String CODE_ID_PATH = "/openaccess/newrest/getCodeID";

    private LocalBackend backend;
    private ActivityController<ECVerificationCodeActivity> screen;
    private ActivityController<ECSetPwdActivity> setPwdScreen;

    @Before
    public void startBackend() throws Exception {
        // Signed out, as in a new process: no session of an earlier test goes with the request.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        backend = new LocalBackend((path, body) -> path.endsWith(VERIFY_PATH) || path.endsWith(CHANGE_PATH)
                ? "{\"success\":true,\"errorCode\":0,\"error\":\"\"}"
                : path.endsWith(CODE_ID_PATH) ? "{\"success\":true,\"data\":{\"id\":\"picture-5\"}}" : null);
    }

    private ECVerificationCodeActivity openForget() {
        Intent intent = new Intent();
        intent.putExtra("mPhone", "13800003350");
        intent.putExtra("action", "forget");
        intent.setClassName("com.ocrm.im", ECVerificationCodeActivity.class.getName());
        screen = Robolectric.buildActivity(ECVerificationCodeActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void resendAfterTheCountdownShowsThePictureCodeOnceItsIdArrives() throws Exception {
        ECVerificationCodeActivity codeScreen = openForget();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        codeScreen.findViewById(R.id.reg_phone_number_txt).performClick();
        MyDialogBtnEdit picture = (MyDialogBtnEdit) ShadowDialog.getLatestDialog();
        ShownTexts.await(() -> picture.getProgressBar().getVisibility() == View.GONE);

        assertNotNull(backend.request(CODE_ID_PATH));
        assertEquals("the spinner is gone", View.GONE, picture.getProgressBar().getVisibility());
        assertEquals("the picture shows", View.VISIBLE, picture.getIconView().getVisibility());
    }

    @Test
    public void checkedCodeOpensTheNewPasswordScreenThatSetsItAndSignsIn() throws Exception {
        ECVerificationCodeActivity codeScreen = openForget();
        assertEquals(View.GONE, codeScreen.findViewById(R.id.titlebar).findViewById(R.id.title_divideline).getVisibility());

        ((EditText) codeScreen.findViewById(R.id.et_code)).setText("335012");
        Button next = codeScreen.findViewById(R.id.btn_next);
        assertTrue(next.isEnabled());
        next.performClick();

        Intent setPwd = WebPages.started(codeScreen, ECSetPwdActivity.class);
        assertEquals("13800003350", setPwd.getStringExtra("mPhone"));
        assertEquals("forget", setPwd.getStringExtra("action"));
        assertEquals("335012", setPwd.getStringExtra("mCheckCode"));
        assertEquals("13800003350", new JSONObject(backend.request(VERIFY_PATH)).getString("phone"));

        setPwdScreen = Robolectric.buildActivity(ECSetPwdActivity.class, setPwd).setup();
        ECSetPwdActivity setPwdActivity = setPwdScreen.get();
        assertTrue(ShownTexts.screenTexts(setPwdActivity).contains("13800003350"));
        EditText pwd = setPwdActivity.findViewById(R.id.pwd_edit_text);
        Button done = setPwdActivity.findViewById(R.id.btn_next);
        pwd.setText("ab12");
        done.performClick();
        assertEquals(setPwdActivity.getString(R.string.account_18), ShadowToast.getTextOfLatestToast());
        assertNull(backend.request(CHANGE_PATH));

        pwd.setText("Spring#3350");
        done.performClick();
        ShownTexts.await(() -> backend.request(LOGIN_PATH) != null);
        JSONObject change = new JSONObject(backend.request(CHANGE_PATH));
        assertEquals("13800003350", change.getString("userName"));
        assertEquals(ShellUtils.desEncrypt("13800003350", "Spring#3350"), change.getString("password"));
        assertEquals(ShellUtils.desEncrypt("13800003350", "335012"), change.getString("oldPassword"));
        assertEquals("13800003350", UserPrefs.getLoginAccount());
        assertEquals("Spring#3350", UserPrefsCompat.getPassword());
        JSONObject login = new JSONObject(backend.request(LOGIN_PATH));
        assertEquals("13800003350", login.getString("userName"));
        assertEquals(ShellUtils.desEncrypt("13800003350", "Spring#3350"), login.getString("password"));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.", "okhttp3.",
                "com.galvonex.concurrent.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (setPwdScreen != null) {
            setPwdScreen.pause().stop().destroy();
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
