package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A light-app page renames the company: its bridge call "companyRename" opens the company-name
 * screen, the typed name goes to the backend, the app keeps it as the current company's name and
 * tells the contacts screens, and the page is answered with the new name; a name another company
 * has is refused with the backend's reason, and leaving the screen answers the page with the
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNavorgNameActivityTest {

    private static final String RENAME_PATH = "/openaccess/newrest/modifyCompanyInfo";

    private LocalBackend backend;
    /** The backend's answer to the rename. */
    private volatile String renameAnswer;
    private ActivityController<WebActivity> web;
    private ActivityController<SetNavorgNameActivity> screen;
    private ShadowActivity.IntentForResult openRename;

    @Before
    public void startBackend() throws Exception {
        // The page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        backend = new LocalBackend((path, body) -> RENAME_PATH.equals(path) ? renameAnswer : null);
        Me.get().id = "u71";
        Me.get().openId = "o71";
        Me.get().open_eid = "e71";
        Me.get().setCurrentCompanyName("Northwind");
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (web != null) {
            web.pause().stop().destroy();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The page's "companyRename" call; the name screen it opens, with a name typed and sent. */
    private SetNavorgNameActivity renameTo(String typed) throws Exception {
        web = WebPages.open("https://page.example/admin/company.html");
        WebPages.call(web.get(), "companyRename", 9, "{}");
        openRename = Shadows.shadowOf(web.get()).getNextStartedActivityForResult();
        assertNotNull(openRename);
        assertEquals(SetNavorgNameActivity.class.getName(), openRename.intent.getComponent().getClassName());

        screen = Robolectric.buildActivity(SetNavorgNameActivity.class, openRename.intent).setup();
        SetNavorgNameActivity rename = screen.get();
        assertTrue(ShownTexts.screenTexts(rename).contains("Company name"));
        EditText input = rename.findViewById(R.id.input_company);
        input.setText(typed);
        assertEquals(View.VISIBLE, rename.findViewById(R.id.create_company_input_clear).getVisibility());
        rename.findViewById(R.id.input_complete).performClick();
        ShownTexts.await(() -> backend.request(RENAME_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(RENAME_PATH));
        assertEquals("e71", sent.getString("eid"));
        assertEquals("Northwind Trading", sent.getJSONObject("info").getString("name"));
        return rename;
    }

    /** The screen's result handed back to the web screen, and the page's answer. */
    private JSONObject pageAnswer(SetNavorgNameActivity rename) throws Exception {
        ShadowActivity shadowRename = Shadows.shadowOf(rename);
        Shadows.shadowOf(web.get()).receiveResult(openRename.intent, shadowRename.getResultCode(), shadowRename.getResultIntent());
        return WebPages.answerJson(web.get(), 9);
    }

    @Test
    public void aPageRenamesTheCompanyAndGetsTheNewName() throws Exception {
        renameAnswer = "{\"success\":true,\"errorCode\":0,\"error\":\"\"}";
        SetNavorgNameActivity rename = renameTo("  Northwind Trading ");

        ShownTexts.await(rename::isFinishing);
        assertTrue(rename.isFinishing());
        assertEquals("Northwind Trading", Me.get().getCurrentCompanyName());
        assertEquals("Northwind Trading", AppSPConfigModule.getInstance().getString2("open_companyname"));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "define_change_orgname".equals(intent.getAction())));

        JSONObject answer = pageAnswer(rename);
        assertEquals("true", answer.getString("success"));
        assertEquals("Northwind Trading", answer.getJSONObject("data").getString("name"));
    }

    @Test
    public void aNameAnotherCompanyHasIsRefusedAndThePageToldSo() throws Exception {
        renameAnswer = "{\"success\":false,\"errorCode\":30023,\"error\":\"The name is taken\"}";
        SetNavorgNameActivity rename = renameTo("Northwind Trading");

        // Another dialog without this text may be the latest before the refusal shows: wait for its text.
        String taken = "\"Northwind Trading\" is already used by another company";
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts(ShadowDialog.getLatestDialog()).contains(taken));
        Dialog refused = ShadowDialog.getLatestDialog();
        List<String> shown = dialogTexts(refused);
        assertTrue(shown.toString(), shown.contains(taken));
        assertFalse(rename.isFinishing());
        assertEquals("Northwind", Me.get().getCurrentCompanyName());

        // The dialog's cancel clears the name; back leaves the screen with the refusal.
        refused.findViewById(R.id.mydialog_btn_left).performClick();
        assertEquals("", ((EditText) rename.findViewById(R.id.input_company)).getText().toString());
        rename.onBackPressed();
        JSONObject answer = pageAnswer(rename);
        assertEquals("false", answer.getString("success"));
        assertEquals(14301, answer.getInt("errorCode"));
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(dialog.getWindow().getDecorView(), shown);
        return shown;
    }
}
