package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.galvonex.checkin.utils.SignInAppPrefs;
import com.galvonex.web.ui.WebActivity;
import com.ocrm.im.BridgePage;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.WebPages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * What a light-app page asks the app about the device and the page's own state through the
 * bridge: the sign-in page's permission checks and settings (mtp.signinPermissionAction), its
 * time ranges kept for the fast sign-in (mtp.signinTimeRangeChange), the app's settings page
 * (mtp.systemPermission) and a permission's state (mtp.getPermissionEnable), and the page told when
 * its screen goes to the background (registerWebState, webStateChange).
 */
@RunWith(RobolectricTestRunner.class)
public class StateBridgeTest {

    private BridgePage page;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("861", "https://page.example/app/state.html");
    }

    @After
    public void endProcess() throws Exception {
        page.close();
    }

    private static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The screen the page's call started. */
    private Intent started() {
        return Shadows.shadowOf(page.web.get()).getNextStartedActivity();
    }

    @Test
    public void signinPermissionActionChecksLocationAndOpensTheSettings() throws Exception {
        app().denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject denied = page.ask("mtp.signinPermissionAction", 1, "{\"action\":\"check\",\"type\":\"location\"}");
        assertEquals(100200, denied.getInt("code"));
        assertEquals(false, denied.getJSONObject("data").getBoolean("hasPermission"));
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JSONObject granted = page.ask("mtp.signinPermissionAction", 2, "{\"action\":\"check\",\"type\":\"location\"}");
        assertEquals(true, granted.getJSONObject("data").getBoolean("hasPermission"));

        assertEquals(100200, page.ask("mtp.signinPermissionAction", 3, "{\"action\":\"open\",\"type\":\"battery\"}").getInt("code"));
        Intent battery = started();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:com.ocrm.im", battery.getDataString());
        // The geofence capacity has no settings page.
        assertEquals(100401, page.ask("mtp.signinPermissionAction", 4, "{\"action\":\"open\",\"type\":\"capacity\"}").getInt("code"));
    }

    @Test
    public void signinTimeRangeChangeKeepsTheRangesForTheFastSignIn() throws Exception {
        JSONObject answer = page.ask("mtp.signinTimeRangeChange", 5, "{\"enabled\":1,\"intervalTime\":\"30\",\"windows\":"
                + "[{\"start\":\"08:00\",\"end\":\"09:30\",\"type\":\"on\"},{\"start\":\"17:30\",\"end\":\"19:00\",\"type\":\"off\"}]}");
        assertEquals(100200, answer.getInt("code"));
        SignInAppPrefs prefs = SignInAppPrefs.Companion.getInstance();
        assertEquals(1, prefs.getIntOrDefault("signinEnabled", 0));
        assertEquals("30", prefs.getStringOrDefault("intervalTime", ""));
        assertEquals("08:00-09:30", prefs.getStringOrDefault("startSigninTimeRange", ""));
        assertEquals("17:30-19:00", prefs.getStringOrDefault("endSigninTimeRange", ""));
    }

    @Test
    public void systemPermissionOpensTheAppsSettings() throws Exception {
        assertEquals(100200, page.ask("mtp.systemPermission", 6, "{}").getInt("code"));
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ocrm.im", settings.getDataString());
    }

    @Test
    public void getPermissionEnableTellsWhetherThePermissionIsGranted() throws Exception {
        app().denyPermissions(Manifest.permission.CAMERA);
        assertEquals("false", page.ask("mtp.getPermissionEnable", 7, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
        app().grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", page.ask("mtp.getPermissionEnable", 8, "{\"keyWord\":\"camera\"}").getJSONObject("data").getString("hasPermission"));
    }

    @Test
    public void aRegisteredPageIsToldWhenItsScreenGoesToTheBackground() throws Exception {
        WebActivity screen = page.web.get();
        assertEquals("y", page.ask("registerWebState", 9, "{\"isRegister\":\"y\"}").getJSONObject("data").getString("result"));
        assertEquals("y", page.ask("webStateChange", 10, "{}").getJSONObject("data").getString("result"));

        page.web.pause();
        ShownTexts.await(() -> String.valueOf(WebPages.page(screen).getLastEvaluatedJavascript()).contains("onStop"));
        JSONObject told = WebPages.answerJson(screen, 10);
        assertEquals("onStop", told.getJSONObject("data").getString("operation"));
        page.web.resume();
    }
}
