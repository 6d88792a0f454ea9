package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.scan.dialog.ManualInputNumberByScanDialogFragment;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.time.Duration;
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

/**
 * A page's continuous scan call for the code list screen (scanCodeContinuously, typeSelect 2): the
 * multi-code scan screen it opens (the camera here finds nothing), a code typed in its manual input,
 * and its done button closing it with the code answered to the page; done with no code leaving
 * the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiCameraMultiCodeScanActivityTest {

    private LocalBackend backend;
    private ActivityController<WebActivity> web;
    private ActivityController<HuaWeiCameraMultiCodeScanActivity> scan;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        Me.get().id = "u1808";
        Me.get().openId = "o1808";
        backend = new LocalBackend((path, body) -> null);
        QRCodeScanActivityTest.playsTheBeep();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.scan.", "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (scan != null) {
            scan.pause().stop().destroy();
        }
        if (web != null) {
            web.pause().stop().destroy();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The page's call, the scan screen it opens and its manual input opened: the input's view. */
    private View manualInput(ShadowActivity.IntentForResult[] opened) throws Exception {
        web = WebPages.open("https://page.example/app/stock1808.html");
        WebPages.call(web.get(), "scanCodeContinuously", 1, "{\"typeSelect\":2}");
        opened[0] = WebPages.startedForResult(web.get(), HuaWeiCameraMultiCodeScanActivity.class);
        scan = Robolectric.buildActivity(HuaWeiCameraMultiCodeScanActivity.class, opened[0].intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        scan.get().findViewById(R.id.ivManualOperationInputNumber).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ManualInputNumberByScanDialogFragment input = (ManualInputNumberByScanDialogFragment)
                scan.get().getSupportFragmentManager().findFragmentByTag("fileChatTime");
        List<String> shown = new ArrayList<>();
        ShownTexts.collectTexts(input.requireView(), shown);
        assertTrue(shown.toString(), shown.contains("Enter the code") && shown.contains("Submit"));
        return input.requireView();
    }

    @Test
    public void aTypedCodeIsAnsweredToThePageOnDone() throws Exception {
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        View input = manualInput(opened);
        ((EditText) input.findViewById(R.id.edit_text)).setText("CASE-1808");
        input.findViewById(R.id.btn_submit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        scan.get().findViewById(R.id.btn_right).performClick();
        assertTrue(scan.get().isFinishing());

        ShadowActivity shown = Shadows.shadowOf(scan.get());
        Shadows.shadowOf(web.get()).receiveResult(opened[0].intent, shown.getResultCode(), shown.getResultIntent());
        JSONObject answer = WebPages.answerJson(web.get(), 1);
        assertTrue(answer.toString(), answer.toString().contains("CASE-1808"));
    }

    @Test
    public void doneWithNoCodeLeavesTheScanOpen() throws Exception {
        manualInput(new ShadowActivity.IntentForResult[1]).findViewById(R.id.iv_close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        scan.get().findViewById(R.id.btn_right).performClick();

        assertFalse(scan.get().isFinishing());
        assertEquals(null, Shadows.shadowOf(scan.get()).getResultIntent());
    }
}
