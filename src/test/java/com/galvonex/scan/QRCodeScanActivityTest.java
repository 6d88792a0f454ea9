package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.activity.MediaChooseActivity;
import com.galvonex.web.ui.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The message tab's "+" menu's scan screen (the camera here finds nothing): a picture picked from
 * the album through its album link, its QR code read, a page's address opening the page; a
 * picture with no code refused; and a computer's login code, the backend taking the scan, opening
 * the login confirmation, whose button logs the computer in.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

    private static final String LOGIN_PATH = "/sso/qrlogin.do";

    private final Map<String, String> answers = new HashMap<>();
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.scan.", "com.galvonex.networksdk.", "okhttp3.");
        signedIn.close();
    }

    /** The signed-in home's message tab, its "+" menu's scan item tapped: the scan screen. */
    private QRCodeScanActivity openScan(String number) throws Exception {
        signedIn = new SignedInHome(number, answers);
        playsTheBeep();
        HomeMainFragmentActivity home = signedIn.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NewMsgFragment messages = (NewMsgFragment) FoldUtils.getSelectedFragment(home).get();
        messages.titleBar.findViewById(R.id.titlebar_first_right_click_tab).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_saoyisao).performClick();
        Intent scan = WebPages.started(home, QRCodeScanActivity.class);
        return Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().get();
    }

    /** The device plays the scan's beep (a short sound) when a code is read. */
    static void playsTheBeep() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** The album link tapped and the picture picked in the gallery. */
    static void pick(Activity scan, File picture) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        scan.findViewById(R.id.tip_text).performClick();
        // The picked page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult gallery = WebPages.startedForResult(scan, MediaChooseActivity.class);
        BMediaFile file = new BMediaFile();
        file.setPath(picture.getAbsolutePath());
        Shadows.shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", new ArrayList<>(List.of(file))));
    }

    /** The screen the scan screen starts of the class, once it has (what it showed else). */
    private static Intent started(Activity scan, Class<?> of) throws Exception {
        Intent[] started = new Intent[1];
        ShownTexts.await(() -> {
            Intent next = Shadows.shadowOf(scan).getNextStartedActivity();
            if (next != null && of.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        List<String> dialog = new ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) {
            ShownTexts.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
        }
        assertNotNull(of.getSimpleName() + " not started; toast " + ShadowToast.getTextOfLatestToast()
                + ", dialog " + dialog, started[0]);
        return started[0];
    }

    /** A picture of the text's QR code (or of no code). */
    static File picture(String name, String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void aPagesCodeInAnAlbumPictureOpensThePage() throws Exception {
        QRCodeScanActivity scan = openScan("1802");
        pick(scan, picture("page1802", "https://page.example/scan/1802.html"));

        Intent page = started(scan, WebActivity.class);
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("https://page.example/scan/1802.html"));
    }

    @Test
    public void aPictureWithNoCodeIsRefused() throws Exception {
        QRCodeScanActivity scan = openScan("1803");
        pick(scan, picture("blank1803", null));

        String refused = scan.getString(R.string.unrecognized_qr_code);
        ShownTexts.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        Intent next;
        while ((next = Shadows.shadowOf(scan).getNextStartedActivity()) != null) {
            assertEquals(MediaChooseActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aComputersLoginCodeOpensTheConfirmationThatLogsItIn() throws Exception {
        answers.put(LOGIN_PATH, "{}");
        QRCodeScanActivity scan = openScan("1804");
        String code = ShellContextParamsModule.getInstance().getOpenEndpoint() + LOGIN_PATH + "?ticket=t1804";
        pick(scan, picture("login1804", code));

        // The backend took the scan (type 1): the confirmation opens in the scan screen's place.
        Intent confirmIntent = started(scan, ScanActivity.class);
        assertTrue(signedIn.backend.request(LOGIN_PATH).contains("type=1"));
        assertEquals(code, confirmIntent.getStringExtra("result"));
        ScanActivity confirm = Robolectric.buildActivity(ScanActivity.class, confirmIntent).setup().get();
        List<String> shown = ShownTexts.screenTexts(confirm);
        assertTrue(shown.toString(), shown.contains("Web login") && shown.contains("Log in"));

        // Log in: the computer's login sent with the user's open token (type 2).
        answers.put(LOGIN_PATH, "{\"success\":true}");
        confirm.findViewById(R.id.web_pager_submit).performClick();
        ShownTexts.await(() -> signedIn.backend.request(LOGIN_PATH).contains("type=2") && confirm.isFinishing());
        assertTrue(signedIn.backend.request(LOGIN_PATH).contains("token=open-token-1804"));
        assertTrue(confirm.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherHostsLoginCodeGetsNoOpenToken() throws Exception {
        answers.put(LOGIN_PATH, "{}");
        QRCodeScanActivity scan = openScan("1805");
        // A login code of another host than the app's own (the same machine under another name).
        String code = ShellContextParamsModule.getInstance().getOpenEndpoint().replace("127.0.0.1", "localhost")
                + LOGIN_PATH + "?ticket=t1805";
        pick(scan, picture("login1805", code));
        Intent confirmIntent = started(scan, ScanActivity.class);
        ScanActivity confirm = Robolectric.buildActivity(ScanActivity.class, confirmIntent).setup().get();

        // Log in: the user's open token and account are not sent to that host.
        confirm.findViewById(R.id.web_pager_submit).performClick();
        ShownTexts.await(confirm::isFinishing);
        assertFalse(signedIn.backend.request(LOGIN_PATH).contains("open-token-1805"));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
    }
}
