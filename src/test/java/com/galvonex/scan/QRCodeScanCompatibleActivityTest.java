/*
 * Tests a page's scanQRCode call that asks for its result, from the call through the scan screen
 * and back to the page. Each test first calls askScan, which opens the page, sends the call with
 * callback id 8 and catches the scan screen it starts for a result. The picture tests then build
 * that screen from the caught intent, and pick feeds it an album result pointing at a PNG drawn by
 * picture. Decoding runs in the background, so the tests wait on it, hand the screen's result back
 * to the page themselves, and read the page's answer. The page field is set by askScan and closed
 * after each test.
 */
package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page's scanQRCode call asking for the result: the scan screen's album entry, the picked
 * picture's code read and handed back to the page; a picked picture without a code told so, the
 * scan left open.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanCompatibleActivityTest {

    /**
     * Set only by askScan; close() dereferences it, so every test must call askScan before
     * anything else, as all three do.
     */
    private BridgePage page;

    @After
    public void close() throws Exception {
        // Background work in the scan and ZXing packages is awaited first, and the main looper is
        // then idled, so results posted from that work run before the page closes.
        BackgroundWork.awaitEnd(10000, "com.galvonex.scan.", "com.google.zxing.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.close();
    }

    /** The page's answer to its call (callback 8), once it has come. */
    private JSONObject answer() throws Exception {
        ShadowWebView view = WebPages.page(page.web.get());
        // The page's answer is evaluated as JavaScript carrying the callback id, so matching "(8,"
        // ties it to the call askScan sent with id 8; await polls until it appears.
        ShownTexts.await(() -> String.valueOf(view.getLastEvaluatedJavascript()).contains("(8,"));
        return WebPages.result(view.getLastEvaluatedJavascript());
    }

    /** A picture of the QR code of the text (a blank one for null), in the app's cache. */
    private static File picture(String text) throws Exception {
        // The code is encoded at the picture's own 300 by 300 size, so each pixel maps to one
        // matrix cell: set cells black, all others white. A null text leaves the picture all
        // white, with no code in it.
        BufferedImage picture = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Every call writes the same file name and overwrites it; each test picks only one
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code1709.png");
        ImageIO.write(picture, "png", file);
        return file;
    }

    /** The scan screen's album entry tapped and the picture picked. */
    private static void pick(QRCodeScanCompatibleActivity scan, File file) {
        scan.findViewById(R.id.tip_text).performClick();
        // The album entry starts the picker for a result; checking 102 pins the request code that
        // receiveResult below answers through the same intent.
        ShadowActivity.IntentForResult album = Shadows.shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(102, album.requestCode);
        BMediaFile picked = new BMediaFile();
        picked.setPath(file.getAbsolutePath());
        ArrayList<BMediaFile> pickedFiles = new ArrayList<>();
        pickedFiles.add(picked);
        // The result has the picker's shape: a list of BMediaFile under "EXTRA_MEDIA_PICK_DATA",
        // here holding one file whose path is the PNG.
        Shadows.shadowOf(scan).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", pickedFiles));
    }

    /** The scan screen the page's call starts for its result. */
    private ShadowActivity.IntentForResult askScan() throws Exception {
        page = new BridgePage("1709", "https://page.example/app/visit.html");
        // The camera and image permissions are granted before the call, so the screen's permission
        // checks pass without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Callback id 8 is the one answer() and answerJson look for; needResult 1 makes the page
        // ask for the scanned text back.
        WebPages.call(page.web.get(), "scanQRCode", 8, "{\"needResult\":1}");
        ShadowActivity.IntentForResult scan = WebPages.startedForResult(page.web.get(), QRCodeScanCompatibleActivity.class);
        return scan;
    }

    @Test
    public void aCodeReadFromAPictureIsHandedToThePage() throws Exception {
        ShadowActivity.IntentForResult asked = askScan();
        ActivityController<QRCodeScanCompatibleActivity> controller =
                Robolectric.buildActivity(QRCodeScanCompatibleActivity.class, asked.intent).setup();
        QRCodeScanCompatibleActivity scan = controller.get();

        pick(scan, picture("VISIT-1709"));

        // Decoding is asynchronous, so the test waits until the screen finishes, which it does
        // only once it has a result to return.
        BackgroundWork.awaitAnswer(scan::isFinishing, "com.galvonex.scan.", "com.google.zxing.");
        assertTrue(scan.isFinishing());
        ShadowActivity shadowScan = Shadows.shadowOf(scan);
        assertEquals(Activity.RESULT_OK, shadowScan.getResultCode());
        // Robolectric does not pass a finished activity's result to the one that started it, so
        // the test relays the result code and intent to the page by hand.
        Shadows.shadowOf(page.web.get()).receiveResult(asked.intent, Activity.RESULT_OK, shadowScan.getResultIntent());
        JSONObject answer = answer();
        assertTrue(answer.toString(), answer.getBoolean("success"));
        assertEquals("VISIT-1709", answer.getJSONObject("data").getString("qrcode_str"));
        assertEquals("qrCode", answer.getJSONObject("data").getString("type"));
        // The controller takes the screen through pause, stop and destroy so it does not outlive
        // the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aCancelledScanIsAnsweredAsFailed() throws Exception {
        ShadowActivity.IntentForResult asked = askScan();
        // The user backs out of the scan: no result and no data.
        Shadows.shadowOf(page.web.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        JSONObject answer = WebPages.answerJson(page.web.get(), 8);
        assertFalse(answer.toString(), answer.getBoolean("success"));
    }

    @Test
    public void aPictureWithoutACodeLeavesTheScanOpen() throws Exception {
        ShadowActivity.IntentForResult asked = askScan();
        ActivityController<QRCodeScanCompatibleActivity> controller =
                Robolectric.buildActivity(QRCodeScanCompatibleActivity.class, asked.intent).setup();
        QRCodeScanCompatibleActivity scan = controller.get();
        pick(scan, picture(null));
        // The expected toast is looked up through the same localization model the app uses, so the
        // wait matches what is shown; the next assertion pins its English text.
        String told = FlutterMultiLangModel.getFormattedText("unrecognized_qr_code", null);
        BackgroundWork.awaitAnswer(() -> told.equals(ShadowToast.getTextOfLatestToast()), "com.galvonex.scan.", "com.google.zxing.");
        assertEquals("No code found in the picture", ShadowToast.getTextOfLatestToast());
        // A picture with no code returns no result, so the screen stays open for another try.
        assertFalse(scan.isFinishing());
        controller.pause().stop().destroy();
    }
}
