package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A page's scan call (scanQRCode, waiting for the result): the scan screen it opens (the camera
 * here finds nothing), a picture picked through its album link, and the code read from it answered
 * to the page; a picture with no code refused, the scan left open.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanCompatibleActivityTest {

    private LocalBackend backend;
    private ActivityController<WebActivity> web;
    private ActivityController<QRCodeScanCompatibleActivity> scan;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        Me.get().id = "u1805";
        Me.get().openId = "o1805";
        backend = new LocalBackend((path, body) -> null);
        QRCodeScanActivityTest.playsTheBeep();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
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

    /** The page's scan call and the scan screen it opens for its result. */
    private ShadowActivity.IntentForResult scanCalled() throws Exception {
        web = WebPages.open("https://page.example/app/stock1805.html");
        WebPages.call(web.get(), "scanQRCode", 1, "{\"needResult\":1}");
        ShadowActivity.IntentForResult opened = WebPages.startedForResult(web.get(), QRCodeScanCompatibleActivity.class);
        scan = Robolectric.buildActivity(QRCodeScanCompatibleActivity.class, opened.intent).setup();
        return opened;
    }

    @Test
    public void theCodeOfAnAlbumPictureIsAnsweredToThePage() throws Exception {
        ShadowActivity.IntentForResult opened = scanCalled();
        QRCodeScanActivityTest.pick(scan.get(), QRCodeScanActivityTest.picture("item1805", "ITEM-1805-42"));
        ShownTexts.await(() -> scan.get().isFinishing());
        assertTrue(scan.get().isFinishing());

        ShadowActivity shown = Shadows.shadowOf(scan.get());
        Shadows.shadowOf(web.get()).receiveResult(opened.intent, shown.getResultCode(), shown.getResultIntent());
        JSONObject answer = WebPages.answerJson(web.get(), 1);
        assertEquals(answer.toString(), "ITEM-1805-42", answer.getJSONObject("data").getString("qrcode_str"));
        assertEquals("qrCode", answer.getJSONObject("data").getString("type"));
    }

    @Test
    public void aPictureWithNoCodeLeavesTheScanOpen() throws Exception {
        scanCalled();
        QRCodeScanActivityTest.pick(scan.get(), QRCodeScanActivityTest.picture("blank1806", null));

        String refused = scan.get().getString(R.string.unrecognized_qr_code);
        ShownTexts.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(scan.get().isFinishing());
    }
}
