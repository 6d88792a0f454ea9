/*
 * Sends device and page-state bridge calls to a page opened per test, then checks their answers,
 * the Intents they start, the preferences they write, the dialogs and toasts they show and the
 * requests they send. Device state is set on Robolectric shadows first: permissions through app(),
 * and the active network and Wi-Fi through network(). Calls that wait for the user or for the
 * screen's lifecycle are sent with WebPages.call. Their answers are read with WebPages.answerJson
 * once the dialog is clicked or the screen is paused. The log tests write a crash file with
 * storeCrashLog before uploading, and the job-number test restores Me's field in finally.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.utils.SignInAppPrefs;
import com.galvonex.logsdk.Config;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BridgePage;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;
import com.ocrm.im.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * What a light-app page asks the app about the device and the page's own state through the
 * bridge: the sign-in page's permission checks and settings (mtp.signinPermissionAction), its
 * time ranges kept for the fast sign-in (mtp.signinTimeRangeChange), the app's settings page
 * (mtp.systemPermission) and a permission's state (mtp.getPermissionEnable), and the page told when
 * its screen goes to the background (registerWebState, webStateChange); the network's quality
 * (mtp.getNetworkQuality) and the Wi-Fi it is on (mtp.getWiFi); the app's logs uploaded after the
 * user's confirm (mtp.uploadLog) or at once (mtp.webLogCommit); and the assistant's materials
 * imported (mtp.assistantAddMaterials).
 */
@RunWith(RobolectricTestRunner.class)
public class StateBridgeTest {

    /**
     * Both log tests register a reply for this path and then read the body the app sent there.
     */
    private static final String LOG_PATH = "/log-service/api/v2/client/upload";
    /**
     * The import path; its request body is read back as a JSON array of materials.
     */
    private static final String MATERIALS_PATH = "/im-assistant/api/v1/shimo/generate-and-import";

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("861", "https://page.example/app/state.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    /**
     * The application's shadow, used to deny or grant permissions before a call.
     */
    private static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signinPermissionActionChecksLocationAndOpensTheSettings() throws Exception {
        app().denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject denied = page.ask("mtp.signinPermissionAction", 1, "{\"action\":\"check\",\"type\":\"location\"}");
        assertEquals(100200, denied.getInt("code"));
        // A denied permission still answers 100200; the result itself is in data.hasPermission.
        assertEquals(false, denied.getJSONObject("data").getBoolean("hasPermission"));
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject granted = page.ask("mtp.signinPermissionAction", 2, "{\"action\":\"check\",\"type\":\"location\"}");
        assertEquals(true, granted.getJSONObject("data").getBoolean("hasPermission"));

        // Opening the battery setting starts the ignore-battery-optimizations request for this
        // app's own package.
        assertEquals(100200, page.ask("mtp.signinPermissionAction", 3, "{\"action\":\"open\",\"type\":\"battery\"}").getInt("code"));
        Intent battery = page.started(null);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:com.ocrm.im", battery.getDataString());
        // The geofence capacity has no settings page.
        assertEquals(100401, page.ask("mtp.signinPermissionAction", 4, "{\"action\":\"open\",\"type\":\"capacity\"}").getInt("code"));
    }

    @Test
    public void signinTimeRangeChangeKeepsTheRangesForTheFastSignIn() throws Exception {
        // Each window's start and end are joined with a dash and kept by type, "on" as
        // startSigninTimeRange and "off" as endSigninTimeRange; enabled and intervalTime are kept
        // as given.
        JSONObject answer = page.ask("mtp.signinTimeRangeChange", 5, "{\"enabled\":1,\"intervalTime\":\"30\",\"windows\":"
                + "[{\"start\":\"08:00\",\"end\":\"09:30\",\"type\":\"on\"},{\"start\":\"17:30\",\"end\":\"19:00\",\"type\":\"off\"}]}");
        assertEquals(100200, answer.getInt("code"));
        // SignInAppPrefs is reached through its companion's getInstance.
        SignInAppPrefs prefs = SignInAppPrefs.Companion.getInstance();
        assertEquals(1, prefs.getIntOrDefault("signinEnabled", 0));
        assertEquals("30", prefs.getStringOrDefault("intervalTime", ""));
        assertEquals("08:00-09:30", prefs.getStringOrDefault("startSigninTimeRange", ""));
        assertEquals("17:30-19:00", prefs.getStringOrDefault("endSigninTimeRange", ""));
    }

    @Test
    public void systemPermissionOpensTheAppsSettings() throws Exception {
        // An empty argument object is enough; the call opens the app's details settings page for
        // its package.
        assertEquals(100200, page.ask("mtp.systemPermission", 6, "{}").getInt("code"));
        Intent settings = page.started(null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ocrm.im", settings.getDataString());
    }

    @Test
    public void getPermissionEnableTellsWhetherThePermissionIsGranted() throws Exception {
        // Denies first so the "false" answer does not depend on grants made elsewhere;
        // hasPermission is a string here as well.
        app().denyPermissions(Manifest.permission.CAMERA);
        assertEquals("false", page.ask("mtp.getPermissionEnable", 7, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
        app().grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", page.ask("mtp.getPermissionEnable", 8, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
    }

    @Test
    public void aRegisteredPageIsToldWhenItsScreenGoesToTheBackground() throws Exception {
        WebActivity screen = page.web.get();
        // Registering with "y" and asking for state changes both answer result "y"; the test keeps
        // callback id 10 for the later state event.
        assertEquals("y", page.ask("registerWebState", 9, "{\"isRegister\":\"y\"}").getJSONObject("data").getString("result"));
        assertEquals("y", page.ask("webStateChange", 10, "{}").getJSONObject("data").getString("result"));

        // Pausing the screen makes the app evaluate JavaScript on the page that carries onStop.
        page.web.pause();
        // Polls until the last evaluated script mentions onStop, since the page is told only after
        // the pause.
        ShownTexts.await(() -> String.valueOf(WebPages.page(screen).getLastEvaluatedJavascript()).contains("onStop"));
        // The event arrives as another answer for callback id 10, the id that webStateChange was
        // called with.
        JSONObject told = WebPages.answerJson(screen, 10);
        assertEquals("onStop", told.getJSONObject("data").getString("operation"));
        // Returns the screen to the resumed state it was in before the pause.
        page.web.resume();
    }

    /** The device's network: its capabilities, and the Wi-Fi it is on (none: mobile data). */
    private static void network(WifiInfo wifi, int... capabilities) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no Wi-Fi, the active network is reported as mobile; otherwise it is reported as
        // Wi-Fi.
        int type = wifi == null ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        // A connected, available network with subtype 0.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Only the capabilities the caller passes are added; with none, the network lacks even the
        // internet capability.
        for (int capability : capabilities) {
            Shadows.shadowOf(caps).addCapability(capability);
        }
        if (wifi != null) {
            // The Wi-Fi goes in two places, as the network's transport info and as the Wi-Fi
            // manager's connection info, so both ways of reading it give the same network.
            Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            Shadows.shadowOf(caps).setTransportInfo(wifi);
            Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        }
        // The capabilities are tied to whatever network the connectivity shadow reports as active.
        Network active = connectivity.getActiveNetwork();
        Shadows.shadowOf(connectivity).setNetworkCapabilities(active, caps);
    }

    @Test
    public void getNetworkQualityAnswersThatThereIsNoNetwork() throws Exception {
        // With a network the app pings its gateway, a host outside this machine: the test stays without one.
        network(null);
        JSONObject none = page.ask("mtp.getNetworkQuality", 11, "{}").getJSONObject("data");
        assertEquals("unavailable", none.getString("quality"));
        assertEquals("无网络", none.getString("msg"));
    }

    @Test
    public void getWiFiAnswersTheConnectedWifi() throws Exception {
        WifiInfo office = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(office).setSSID("Office 8F");
        // Given with unpadded octets; the answer pads each one to two digits, so "a" becomes "0a"
        // and "2" becomes "02".
        Shadows.shadowOf(office).setBSSID("a:1b:2:33:44:55");
        // Only the internet capability is set, on the Wi-Fi network built above.
        network(office, NetworkCapabilities.NET_CAPABILITY_INTERNET);
        JSONObject wifi = page.ask("mtp.getWiFi", 13, "{}").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("Office 8F", wifi.getString("ssid"));
        assertEquals("0a:1b:02:33:44:55", wifi.getString("bssid"));
        // isLink is the string "true" for the network the device is on.
        assertEquals("true", wifi.getString("isLink"));
    }

    /** A crash log, where the app's crash handler writes it (the process logs' folders are named by the process). */
    private static String storeCrashLog(String name) throws Exception {
        // The folder is Config's log directory followed by AlneDex/Crashs/.
        File dir = new File(Config.getLogDir(RuntimeEnvironment.getApplication()) + "AlneDex/Crashs/");
        // mkdirs creates any missing parent folders and does nothing when they already exist.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), "java.lang.IllegalStateException: state 861\n".getBytes(StandardCharsets.UTF_8));
        // Returns the file name so that the caller can look for it in the upload body.
        return name;
    }

    @Test
    public void uploadLogUploadsTheLogsAfterTheUsersConfirm() throws Exception {
        String crash = storeCrashLog("Crash_2026-12-17-861.log");
        page.answers.put(LOG_PATH, "{\"success\":true,\"data\":{\"logId\":\"L861\"}}");
        // Sent with call because the answer only comes after the confirm dialog is clicked.
        WebPages.call(page.web.get(), "mtp.uploadLog", 14, "{}");
        // Waits until the confirm dialog is both the latest one and showing before its button is
        // clicked.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialogBtnNormal && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking the right button confirms the dialog, and the upload starts only after this
        // click.
        confirm.findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_right).performClick();
        JSONObject answer = WebPages.answerJson(page.web.get(), 14);
        assertEquals(100200, answer.getInt("code"));
        assertEquals("L861", answer.getJSONObject("data").getString("logId"));
        // The crash file's name in the request body shows that the file went up with the logs.
        assertTrue(page.backend.request(LOG_PATH).contains(crash));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.xlog_upload_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLogCommitUploadsTheLogsAtOnce() throws Exception {
        // The signed-in user's job number goes with the logs.
        String jobNo = Me.get().jobNo;
        // Me.get() is shared across the process, so the old job number is restored in finally.
        Me.get().jobNo = "J861";
        try {
            page.answers.put(LOG_PATH, "{\"success\":true,\"data\":{\"logId\":\"L862\"}}");
            String crash = storeCrashLog("Crash_2026-12-17-862.log");
            JSONObject answer = page.ask("mtp.webLogCommit", 16, "{}");
            assertEquals("L862", answer.getJSONObject("data").getString("logId"));
            String upload = page.backend.request(LOG_PATH);
            // The body itself is the assert message, so a failure shows what was sent.
            assertTrue(upload, upload.contains(crash) && upload.contains("J861"));
        } finally {
            Me.get().jobNo = jobNo;
        }
    }

    @Test
    public void assistantAddMaterialsImportsThemIntoTheLibrary() throws Exception {
        // A success reply with an empty data object is enough for the import to answer 100200.
        page.answers.put(MATERIALS_PATH, "{\"success\":true,\"data\":{}}");
        JSONObject answer = page.ask("mtp.assistantAddMaterials", 17,
                "{\"data\":[{\"content\":\"Q4 plan: ship the sign-in\",\"from\":\"Ann\",\"time\":\"2026-12-01 09:00\"}]}");
        assertEquals(100200, answer.getInt("code"));
        String added = RuntimeEnvironment.getApplication().getString(R.string.im_chat_ai_add_to_library_added_tips);
        // The toast can come after the answer, so the test waits for it before checking.
        ShownTexts.await(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(added, ShadowToast.getTextOfLatestToast());
        // The request body is a JSON array holding the materials as the page gave them.
        JSONObject material = new org.json.JSONArray(page.backend.request(MATERIALS_PATH)).getJSONObject(0);
        assertEquals("Q4 plan: ship the sign-in", material.getString("content"));
        assertEquals("Ann", material.getString("from"));
    }
}
