package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password from the email login screen: the forgotten-password screen opened with the
 * extras the login fragment puts (LoginBaseFragment's problem dialog, EmailLoginFragment's link:
 * not from the phone), an address typed and confirmed in the dialog, the reset link asked of the
 * backend (a socket on this machine) and the sent-mail screen opened, which names the address, asks
 * again through its resend link and hands the address back to the login; an address the backend
 * refuses shows its reason and the screen stays. Opened for a phone, the screen shows the picture
 * code once the backend answers its id.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginForgetPasswordActivityTest {

    private static final String SEND_EMAIL_PATH = "/openaccess/newrest/sendEmailToResetPassword";
    private static final String CODE_ID_PATH = "/openaccess/newrest/getCodeID";

    private LocalBackend backend;
    private ActivityController<LoginForgetPasswordActivity> screen;
    private ActivityController<LoginEmailSentActivity> sentScreen;
    /** The answer the backend gives to the reset-link request. */
    private volatile String sendEmailAnswer;

    @Before
    public void startBackend() throws Exception {
        // Signed out, as in a new process: no session of an earlier test goes with the request.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        backend = new LocalBackend((path, body) -> path.endsWith(SEND_EMAIL_PATH) ? sendEmailAnswer
                : path.endsWith(CODE_ID_PATH) ? "{\"success\":true,\"data\":{\"id\":\"picture-9\"}}" : null);
    }

    /** The screen as the login fragment starts it: the login screen's extras and the email mode. */
    private LoginForgetPasswordActivity open() {
        Intent intent = new Intent();
        intent.putExtra("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
        intent.putExtra("extra_phone_forget", false);
        intent.putExtra("extra_phone_no", (String) null);
        intent.setClassName("com.ocrm.im", LoginForgetPasswordActivity.class.getName());
        screen = Robolectric.buildActivity(LoginForgetPasswordActivity.class, intent).setup();
        return screen.get();
    }

    /** The address typed and sent, and the confirm dialog's OK pressed; returns the dialog's texts. */
    private List<String> sendTo(LoginForgetPasswordActivity forget, String email) throws Exception {
        Button submit = forget.findViewById(R.id.loginSubmitBtn);
        assertFalse("nothing typed yet", submit.isEnabled());
        ((EditText) forget.findViewById(R.id.inputName)).setText(email);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the address is confirmed first", confirm);
        assertTrue(confirm.isShowing());
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(confirm.getWindow().getDecorView(), shown);
        confirm.findViewById(R.id.mydialog_btn_right).performClick();
        return shown;
    }

    @Test
    public void resetLinkSentOpensTheSentScreenAndReturnsToTheLogin() throws Exception {
        sendEmailAnswer = "{\"success\":true,\"errorCode\":0,\"error\":\"\"}";
        LoginForgetPasswordActivity forget = open();
        assertEquals("Reset your password by email", ((TextView) forget.findViewById(R.id.head_tv)).getText().toString());

        List<String> confirmTexts = sendTo(forget, " lena.hart@example.com ");
        assertTrue(confirmTexts.toString(), confirmTexts.contains("Confirm the email address"));
        assertTrue(confirmTexts.toString(),
                confirmTexts.contains("A link to reset your password will be sent to lena.hart@example.com"));

        ShadowActivity shadow = Shadows.shadowOf(forget);
        ShownTexts.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals(LoginEmailSentActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals("lena.hart@example.com", sent.intent.getStringExtra("login_sent_email"));
        assertEquals(2, sent.requestCode);
        assertEquals("lena.hart@example.com", new JSONObject(backend.request(SEND_EMAIL_PATH)).getString("email"));

        // The sent-mail screen, opened from that Intent: the address named, the resend link asking again.
        backend.forget(SEND_EMAIL_PATH);
        sentScreen = Robolectric.buildActivity(LoginEmailSentActivity.class, sent.intent).setup();
        LoginEmailSentActivity sentMail = sentScreen.get();
        assertEquals(sentMail.getString(R.string.account_system_has_send_email, "lena.hart@example.com"),
                ((TextView) sentMail.findViewById(R.id.tv_hint)).getText().toString());
        Dialog confirmed = ShadowDialog.getLatestDialog();
        TextView resend = sentMail.findViewById(R.id.tv_resend_email);
        ((Spanned) resend.getText()).getSpans(0, resend.length(), ClickableSpan.class)[0].onClick(resend);
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != confirmed
                && ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right) != null);
        List<String> resent = new ArrayList<>();
        ShownTexts.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), resent);
        assertTrue(resent.toString(), resent.contains(
                sentMail.getString(R.string.account_reset_password_send_you_email, "lena.hart@example.com")));
        assertEquals("lena.hart@example.com", new JSONObject(backend.request(SEND_EMAIL_PATH)).getString("email"));

        // Its button goes back through this screen to the login, which reads the address.
        sentMail.findViewById(R.id.btn_next).performClick();
        assertTrue(sentMail.isFinishing());
        ShadowActivity sentShadow = Shadows.shadowOf(sentMail);
        assertEquals(Activity.RESULT_OK, sentShadow.getResultCode());
        shadow.receiveResult(sent.intent, Activity.RESULT_OK, sentShadow.getResultIntent());
        assertTrue(forget.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("lena.hart@example.com", shadow.getResultIntent().getStringExtra("extra_email"));
    }

    @Test
    public void refusedAddressShowsWhyAndStays() throws Exception {
        sendEmailAnswer = "{\"success\":false,\"errorCode\":1001,\"error\":\"No account uses this email\"}";
        LoginForgetPasswordActivity forget = open();

        sendTo(forget, "nobody@example.com");
        ShownTexts.await(() -> "No account uses this email".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No account uses this email", ShadowToast.getTextOfLatestToast());
        assertEquals("nobody@example.com", new JSONObject(backend.request(SEND_EMAIL_PATH)).getString("email"));
        assertNull(Shadows.shadowOf(forget).getNextStartedActivityForResult());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void phoneModeShowsThePictureCodeOnceItsIdArrives() throws Exception {
        Intent intent = new Intent();
        intent.putExtra(LoginForgetPasswordActivity.EXTRA_FROM_PHONE, true);
        intent.setClassName("com.ocrm.im", LoginForgetPasswordActivity.class.getName());
        screen = Robolectric.buildActivity(LoginForgetPasswordActivity.class, intent).setup();
        LoginForgetPasswordActivity forget = screen.get();
        ShownTexts.await(() -> forget.findViewById(R.id.pb_loading).getVisibility() == View.GONE);

        assertNotNull(backend.request(CODE_ID_PATH));
        assertEquals("the spinner is gone", View.GONE, forget.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("the picture shows", View.VISIBLE, forget.findViewById(R.id.iv_code).getVisibility());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.", "okhttp3.",
                "com.galvonex.concurrent.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (sentScreen != null) {
            sentScreen.pause().stop().destroy();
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
