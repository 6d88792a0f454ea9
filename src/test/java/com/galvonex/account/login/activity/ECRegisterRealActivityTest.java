package com.galvonex.account.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.networksdk.network.NetManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A forgotten password by phone: the screen opened with the extras that the login screen's problem
 * dialog puts for its phone item (LoginBaseFragment.showProblemDialog), a number typed, the get-code
 * label tapped, the picture code (its id from the backend) typed in the picture-code dialog and the
 * text code sent by the backend (a socket on this machine), the resend countdown shown, then the
 * received code typed and sent with the number; a picture code the backend refuses shows its reason
 * and the dialog stays. The dialog shows its picture, and no spinner, once the backend answers its id.
 */
@RunWith(RobolectricTestRunner.class)
public class ECRegisterRealActivityTest {

    private static final String CODE_ID_PATH = "/openaccess/newrest/getCodeID";
    private static final String SEND_CODE_PATH = "/openaccess/newrest/sendMsgByCodeLogin";
    private static final String VERIFY_PATH = "/openaccess/newrest/verifyCheckCodeAndActiveUserKeepSms";
    private static final String OK = "{\"success\":true,\"errorCode\":0,\"error\":\"\"}";

    private LocalBackend backend;
    ActivityController<ECRegisterRealActivity> screen;
    /** The backend's answer to the text-code request. */
    private volatile String sendCodeAnswer;

    @Before
    public void startBackend() throws Exception {
        // Signed out, as in a new process: no session of an earlier test goes with the requests.
        ShadowEnvironment.addExternalDir("sdcard");
        YunIM.HTTP_URL = null;
        HttpRemoter.setOAuthToken(null, null);
        NetManager.getInstance().setToken(null, null);
        backend = new LocalBackend((path, body) -> {
            if (path.endsWith(CODE_ID_PATH)) {
                return "{\"success\":true,\"data\":{\"id\":\"picture-7\"}}";
            } else if (path.endsWith("/openaccess/newrest/getCodeToken")) {
                return "{\"success\":true,\"data\":{\"token\":\"code-token-7\"}}";
            } else if (path.endsWith(SEND_CODE_PATH)) {
                return sendCodeAnswer;
            } else if (path.endsWith("/openaccess/newrest/getUUID") || path.endsWith(VERIFY_PATH)) {
                return OK;
            }
            return null;
        });
    }

    /** What the login problem dialog's phone item starts: the phone screen for a forgotten password. */
    static Intent forgetByPhone() {
        Intent intent = new Intent();
        intent.putExtra("isLoginForget", true);
        intent.putExtra("fromWhere", "");
        intent.putExtra("extra_phone_no", "");
        intent.setClassName("com.ocrm.im", ECRegisterRealActivity.class.getName());
        return intent;
    }

    /** The screen as the problem dialog's phone item starts it, the number typed and the code asked for. */
    private VerifyByPictureCodeDialog askCodeFor(String number) throws Exception {
        VerifyByPictureCodeDialog dialog = pictureCodeDialogFor(number);
        View picture = dialog.getDialog().getWindow().getDecorView();
        ((EditText) picture.findViewById(R.id.et_picture_code)).setText("k7Qx");
        picture.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    /** The screen opened, the number typed and the get-code label tapped: the picture-code dialog, its id answered. */
    private VerifyByPictureCodeDialog pictureCodeDialogFor(String number) throws Exception {
        screen = Robolectric.buildActivity(ECRegisterRealActivity.class, forgetByPhone()).setup();
        ECRegisterRealActivity forget = screen.get();
        assertEquals("Forgot password",
                ((TextView) forget.findViewById(R.id.contact_login_checkcode_tv_title)).getText().toString());
        assertEquals(View.GONE, forget.findViewById(R.id.ll_register_policy_root).getVisibility());

        ((EditText) forget.findViewById(R.id.et_number)).setText(number);
        TextView getCode = forget.findViewById(R.id.reg_phone_number_txt);
        assertEquals("Get the code", getCode.getText().toString());
        getCode.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        VerifyByPictureCodeDialog dialog = (VerifyByPictureCodeDialog) forget.getSupportFragmentManager()
                .findFragmentByTag(VerifyByPictureCodeDialog.class.getSimpleName());
        assertNotNull("the picture code is asked first", dialog);
        BackgroundWork.awaitAnswer(() -> backend.request(CODE_ID_PATH) != null);
        return dialog;
    }

    @Test
    public void pictureCodeShowsOnceItsIdArrives() throws Exception {
        View picture = pictureCodeDialogFor("13800000002").getDialog().getWindow().getDecorView();
        ShownTexts.await(() -> picture.findViewById(R.id.pb_loading).getVisibility() == View.GONE);

        assertEquals("the spinner is gone", View.GONE, picture.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("the picture shows", View.VISIBLE, picture.findViewById(R.id.iv_picture_code).getVisibility());
    }

    @Test
    public void codeSentToTheNumberAndSentBackWithIt() throws Exception {
        sendCodeAnswer = "{\"success\":true,\"errorCode\":100,\"data\":{\"codeToken\":\"sms-token-7\"}}";
        VerifyByPictureCodeDialog dialog = askCodeFor("13800000002");
        ECRegisterRealActivity forget = screen.get();
        TextView getCode = forget.findViewById(R.id.reg_phone_number_txt);
        BackgroundWork.awaitAnswer(() -> getCode.getText().toString().startsWith("Send again in"),
                "com.melvenix.android.network.");

        JSONObject sent = new JSONObject(backend.request(SEND_CODE_PATH));
        assertEquals("13800000002", sent.getString("phone"));
        assertEquals("picture-7", sent.getString("codeId"));
        assertEquals("k7Qx", sent.getString("code"));
        assertFalse("the picture-code dialog closed", dialog.isAdded());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("Send again in"));

        // The code the text brought, typed and sent with the number.
        View next = forget.findViewById(R.id.btn_login_next);
        assertFalse(next.isEnabled());
        ((EditText) forget.findViewById(R.id.et_code)).setText("482913");
        assertTrue(next.isEnabled());
        next.performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(VERIFY_PATH) != null);
        JSONObject verify = new JSONObject(backend.request(VERIFY_PATH));
        assertEquals("13800000002", verify.getString("phone"));
        assertEquals(ShellUtils.desEncrypt("13800000002", "482913"), verify.getString("checkCode"));
    }

    @Test
    public void refusedPictureCodeShowsWhyAndTheDialogStays() throws Exception {
        sendCodeAnswer = "{\"success\":false,\"errorCode\":1003,\"error\":\"The picture code is wrong\"}";
        VerifyByPictureCodeDialog dialog = askCodeFor("13800000002");
        BackgroundWork.awaitAnswer(() -> "The picture code is wrong".equals(ShadowToast.getTextOfLatestToast()),
                "com.melvenix.android.network.");

        assertEquals("The picture code is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue("the dialog stays for another picture code", dialog.isAdded());
        assertEquals("Get the code",
                ((TextView) screen.get().findViewById(R.id.reg_phone_number_txt)).getText().toString());
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.dornemex.eas.eclite.support.net.", "okhttp3.",
                "com.galvonex.concurrent.", "com.melvenix.android.network.");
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
