package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone bound with the code the backend sends: the bind screen (as the invite screen's phone
 * way opens it), its number confirmed for a code, opens the code screen; the typed code is sent
 * with the number to bind it, the bound phone is stored where the app reads it, and the number is
 * handed back through the bind screen. A wrong code is refused with the backend's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBindVCodeActivityTest {

    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    private static final String FETCH_CODE_PATH = "/openaccess/user/phonebind/fetchcode";
    /** The code screen's bind request: the number with its code. */
    private static final String BIND_PATH = "/openaccess/newrest/updatePhoneAccountAppkey";
    private static final String NUMBER = "13800000003";

    private LocalBackend backend;
    private String bindAnswer;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
        Me.get().id = "bc-u1";
        Me.get().openId = "bc-o1";
        Me.get().isAdmin = 1;
        backend = new LocalBackend((path, body) -> FETCH_CODE_PATH.equals(path) ? "{\"success\":true}"
                : BIND_PATH.equals(path) ? bindAnswer
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    @Test
    public void typedCodeBindsThePhoneAndHandsItBack() throws Exception {
        bindAnswer = "{\"success\":true}";
        MobileBindInputActivity bindScreen = InviteWebImportActivityTest.askForBindCode(NUMBER);
        ShadowActivity.IntentForResult codeIntent = openedCodeScreen(bindScreen);
        MobileBindVCodeActivity codeScreen = typeCode(codeIntent.intent, "482913");

        JSONObject sent = new JSONObject(backend.request(BIND_PATH));
        assertEquals("bc-o1", sent.getString("openId"));
        assertEquals(NUMBER, sent.getString("phone"));
        assertEquals(ShellUtils.desEncrypt(NUMBER, "482913"), sent.getString("checkCode"));
        assertEquals("1", sent.getString("isCheckBind"));

        // Bound: stored where the app reads the bound phone, and told in a dialog.
        Dialog done = awaitDialogShowing(codeScreen.getString(R.string.account_mobile_bind_vcode_bind_success));
        assertEquals(NUMBER, UserPrefs.getBindPhone());
        assertEquals(NUMBER, UserPrefs.getLoginAccount());

        // Its OK hands the number back, and the bind screen hands it on to its caller.
        done.findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        assertTrue(codeScreen.isFinishing());
        ShadowActivity codeShadow = Shadows.shadowOf(codeScreen);
        assertEquals(Activity.RESULT_OK, codeShadow.getResultCode());
        assertEquals(NUMBER, codeShadow.getResultIntent().getStringExtra("MobileBindPhoneNumber"));
        Shadows.shadowOf(bindScreen).receiveResult(codeIntent.intent, Activity.RESULT_OK, codeShadow.getResultIntent());
        assertTrue(bindScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(bindScreen).getResultCode());
        assertEquals(NUMBER, Shadows.shadowOf(bindScreen).getResultIntent().getStringExtra("MobileBindPhoneNumber"));
    }

    @Test
    public void wrongCodeIsRefusedWithTheBackendsReason() throws Exception {
        bindAnswer = "{\"success\":false,\"errorCode\":20501,\"error\":\"The verification code is wrong\"}";
        MobileBindInputActivity bindScreen = InviteWebImportActivityTest.askForBindCode(NUMBER);
        MobileBindVCodeActivity codeScreen = typeCode(openedCodeScreen(bindScreen).intent, "111111");

        Dialog refused = awaitDialogShowing("The verification code is wrong");
        refused.findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserPrefs.getBindPhone());
        assertFalse(codeScreen.isFinishing());
        // The code can be corrected and sent again.
        assertTrue(codeScreen.findViewById(R.id.btn_next).isEnabled());
    }

    /** The bind screen, once the backend has sent the code, opens the code screen for a result. */
    private ShadowActivity.IntentForResult openedCodeScreen(MobileBindInputActivity bindScreen) throws Exception {
        ShownTexts.await(() -> Shadows.shadowOf(bindScreen).peekNextStartedActivity() != null);
        // The started-for-result list is the app's: the invite screen's start of the bind screen comes first.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(bindScreen).getNextStartedActivityForResult();
        if (MobileBindInputActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = Shadows.shadowOf(bindScreen).getNextStartedActivityForResult();
        }
        assertEquals(MobileBindVCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MobileBindFrameActivity.REQUEST_CODE, started.requestCode);
        return started;
    }

    /** The code screen opened on the number the code went to, the code typed and confirmed. */
    private MobileBindVCodeActivity typeCode(Intent open, String code) throws Exception {
        MobileBindVCodeActivity codeScreen = Robolectric.buildActivity(MobileBindVCodeActivity.class, open)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShownTexts.screenTexts(codeScreen).toString(), ShownTexts.screenTexts(codeScreen).contains(NUMBER));
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText(code);
        codeScreen.findViewById(R.id.btn_next).performClick();
        ShownTexts.await(() -> backend.request(BIND_PATH) != null);
        return codeScreen;
    }

    private static Dialog awaitDialogShowing(String text) throws Exception {
        ShownTexts.await(() -> dialogTexts().contains(text));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ShownTexts.collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        backend.close();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
