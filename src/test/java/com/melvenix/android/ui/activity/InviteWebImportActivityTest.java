package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.qrcode.scan.ScanManagerImpl;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.scan.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Importing colleagues from the computer, as the invite screen's colleagues tab offers it to an
 * admin: the contacts tab's invite button opens the invite screen, its title bar's colleagues tab
 * shows the ways to invite colleagues, and the web-import row opens the import screen. That screen
 * shows the address to open on the computer (the app's server address) and its import button,
 * once confirmed, opens the scanner, whose camera reads the login code the computer shows: the backend
 * takes the scan and the web login's confirmation logs the computer in. The same tab's phone-number
 * way first asks a user without a bound phone to bind one.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteWebImportActivityTest {

    /** Asked when a screen starts, a day after the last refresh: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    /** The computer's login, as its code names it: the scan (type 1), then the confirmation (type 2). */
    private static final String LOGIN_PATH = "/sso/qrlogin.do";

    /** The bind screen's request for a code sent to the typed number. */
    private static final String FETCH_CODE_PATH = "/openaccess/user/phonebind/fetchcode";

    private LocalBackend backend;

    @Before
    public void startFresh() throws Exception {
        TapGuard.forgetLastTap();
    }

    @Test
    public void adminImportsColleaguesFromTheComputer() throws Exception {
        Me.get().id = "wi-u1";
        Me.get().openId = "wi-o1";
        Me.get().isAdmin = 1;
        UserPrefs.saveToken("wi-token-1", "wi-secret-1");
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of(LOGIN_PATH, "{}"));
        backend = new LocalBackend((path, body) ->
                REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : answers.get(path));

        CommonInviteActivity invite = openColleaguesTab();

        // The admin's web-import row opens the import screen.
        View webImport = invite.findViewById(R.id.invite_item_webimport);
        assertNotNull(webImport);
        assertEquals(View.VISIBLE, webImport.getVisibility());
        webImport.performClick();
        Intent started = Shadows.shadowOf(invite).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(InviteWebImportActivity.class.getName(), started.getComponent().getClassName());

        InviteWebImportActivity importScreen = Robolectric.buildActivity(InviteWebImportActivity.class, started)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = ShownTexts.screenTexts(importScreen);
        assertTrue(texts.toString(), texts.contains(importScreen.getString(R.string.invite_web_import_title)));
        assertTrue(texts.toString(), texts.contains(
                importScreen.getString(R.string.invite_web_import_tips1, "127.0.0.1")));

        // Import: confirmed, the scanner opens and the button offers to scan again.
        Button importButton = importScreen.findViewById(R.id.invite_web_import_btn);
        importButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        Intent scan = Shadows.shadowOf(importScreen).getNextStartedActivity();
        assertNotNull(scan);
        assertEquals(CameraFetureBizActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(importScreen.getString(R.string.invite_web_import_btn_reset), importButton.getText().toString());

        // The scanner, the camera allowed, opens it once its preview surface is there; the beep sounds on a code.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ActivityController<CameraFetureBizActivity> scanning = Robolectric.buildActivity(CameraFetureBizActivity.class, scan).setup();
        CameraFetureBizActivity scanner = scanning.get();
        ShadowSurfaceView.FakeSurfaceHolder surface = Shadows.shadowOf(
                (SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        ScanManagerImpl scanManager = ReflectionHelpers.getField(scanner, "scanManager");
        Camera camera = ReflectionHelpers.getField(scanManager.getCameraManager(), "camera");
        assertTrue(Shadows.shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.iv_scan_bar).getVisibility());

        // The camera's preview shows the computer's login code: the backend takes the scan and the
        // confirmation opens in the scanner's place.
        String code = ShellContextParamsModule.getInstance().getOpenEndpoint() + LOGIN_PATH + "?ticket=wi1";
        Camera.Size size = camera.getParameters().getPreviewSize();
        Shadows.shadowOf(camera).invokePreviewCallback(frameShowing(code, size.width, size.height));
        Intent[] confirmIntent = new Intent[1];
        ShownTexts.await(() -> (confirmIntent[0] = Shadows.shadowOf(scanner).getNextStartedActivity()) != null);
        assertNotNull(ShadowToast.getTextOfLatestToast(), confirmIntent[0]);
        assertEquals(ScanActivity.class.getName(), confirmIntent[0].getComponent().getClassName());
        assertTrue(backend.request(LOGIN_PATH).contains("type=1"));
        assertTrue(scanner.isFinishing());

        // Log in: the computer's login sent (type 2) and told done.
        ActivityController<ScanActivity> confirming = Robolectric.buildActivity(ScanActivity.class, confirmIntent[0]).setup();
        ScanActivity login = confirming.get();
        assertTrue(ShownTexts.screenTexts(login).contains(login.getString(R.string.login_yzj_web)));
        answers.put(LOGIN_PATH, "{\"success\":true}");
        login.findViewById(R.id.web_pager_submit).performClick();
        ShownTexts.await(() -> backend.request(LOGIN_PATH).contains("type=2") && login.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        // Both screens end: the camera and its code reading released.
        confirming.pause().stop().destroy();
        scanning.pause().stop().destroy();
        assertTrue(Shadows.shadowOf(camera).isReleased());
    }

    /** A frame of the camera's preview (NV21: its light, then neutral colour) showing the text's QR code. */
    private static byte[] frameShowing(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = x < side && y < side && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /**
     * A user without a bound phone inviting by phone number is asked to bind one first: the bind
     * screen opens, and a typed number, confirmed, is sent to the backend for its code.
     */
    @Test
    public void phoneInviteWithoutBoundPhoneBindsOneFirst() throws Exception {
        Me.get().id = "wi-u2";
        Me.get().openId = "wi-o2";
        Me.get().isAdmin = 1;
        backend = new LocalBackend((path, body) -> FETCH_CODE_PATH.equals(path) ? "{\"success\":true}"
                : REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
        // The number is shown as 138-0000-0002 as it is typed; it is sent as digits.
        askForBindCode("13800000002");
        ShownTexts.await(() -> backend.request(FETCH_CODE_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(FETCH_CODE_PATH));
        assertEquals("13800000002", sent.getString("phone"));
        assertEquals("wi-o2", sent.getString("openId"));
    }

    /**
     * The colleagues tab's phone-number way, for a user without a bound phone: its bind dialog
     * confirmed, the bind screen opened, the number typed and confirmed for a code.
     */
    static MobileBindInputActivity askForBindCode(String number) {
        MobileBindInputActivity bindScreen = openBindScreen();
        ((EditText) bindScreen.findViewById(R.id.et_number)).setText(number);
        bindScreen.findViewById(R.id.mobile_bind_btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        return bindScreen;
    }

    /** The colleagues tab's phone-number way, for a user without a bound phone: its bind dialog confirmed. */
    static MobileBindInputActivity openBindScreen() {
        CommonInviteActivity invite = openColleaguesTab();
        invite.findViewById(R.id.invite_item_mobile).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        Intent bind = Shadows.shadowOf(invite).getNextStartedActivity();
        assertNotNull(bind);
        assertEquals(MobileBindInputActivity.class.getName(), bind.getComponent().getClassName());

        MobileBindInputActivity bindScreen = Robolectric.buildActivity(MobileBindInputActivity.class, bind)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return bindScreen;
    }

    /** The contacts tab's invite button, then the invite screen's colleagues tab. */
    private static CommonInviteActivity openColleaguesTab() {
        ShadowEnvironment.addExternalDir("sdcard");
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        contacts.findViewById(R.id.titlebar_btn_first_right).performClick();
        Intent open = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertNotNull(open);
        CommonInviteActivity invite = Robolectric.buildActivity(CommonInviteActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        invite.mTitleBar.getInviteColleagueBtn().performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        TapGuard.forgetLastTap();
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.network.");
        if (backend != null) {
            backend.close();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }
}
