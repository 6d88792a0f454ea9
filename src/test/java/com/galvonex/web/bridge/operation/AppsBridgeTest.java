/*
 * Robolectric tests that drive a light-app page's app and screen calls through a BridgePage. Each
 * test queues backend replies in page.answers by path, then calls a bridge method with a callback
 * id and a JSON argument. It then checks the JSON answer, the request the backend got
 * (page.backend.request) or the Intent the page started (page.started). The mtp.-prefixed calls
 * here are checked for a numeric code of 100200, and the others for a success field. A mini-app
 * screen and its MiniApps content are created only by the two tests that need them, and endProcess
 * ends them before the page.
 */
package com.galvonex.web.bridge.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.Manifest;
import android.net.Uri;
import android.os.Environment;

import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.BridgePage;
import com.ocrm.im.MiniApps;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.net.URLEncoder;
import java.util.Locale;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A light-app page asks the app about light apps and opens other apps and screens through the
 * bridge: all the user's apps (getAllApp) and one app's info (mtp.getQingAppInfo) from the backend,
 * a mini app's stored package info (getMiniAppInfo), the user's common apps set (setPersonCommonApp;
 * refused by the backend, kept for the user), an app's install checked (getAppInstalled) and
 * the app opened by its package (mtp.openExternalApp), another app opened by its link
 * (openOtherApp), the wallet app (mtp.openWalletApp), one of the app's own pages
 * (mtp.openCustomPage), a route's page opened (ttRoute, ttNewRoute), and a calendar link offered
 * to be copied (scheduleWebLink).
 */
@RunWith(RobolectricTestRunner.class)
public class AppsBridgeTest {

    /**
     * Backend paths used both as keys for the queued replies in page.answers and to look up what
     * the app sent in page.backend.request.
     */
    private static final String ALL_APPS_PATH = "/portal-service/temp/user/allApp";
    private static final String APP_INFO_PATH = "/mtp-open-service/js-api/light-app-info";
    private static final String COMMON_APPS_PATH = "/portal-service/comAppGroups/user/setPersonCommonApp";

    /**
     * Recreated before every test, so replies queued and screens started in one test never reach
     * the next.
     */
    private BridgePage page;
    private MiniApps miniApps;
    /**
     * Stays null unless a test opens a mini app; endProcess takes a non-null value as the sign
     * that there is a mini-app screen and a MiniApps to close.
     */
    private ActivityController<MiniAppActivity> miniApp;

    @Before
    public void openPage() throws Exception {
        page = new BridgePage("811", "https://page.example/app/apps.html");
    }

    @After
    public void endProcess() throws Exception {
        if (miniApp != null) {
            // The screen is taken through pause, stop and destroy before its MiniApps is closed,
            // so it stops loading before what it loads from goes away.
            miniApp.pause().stop().destroy();
            miniApps.close();
        }
        // The page closes last, after any mini-app screen opened from it.
        page.close();
    }

    @Test
    public void getAllAppAnswersTheAppsFromTheBackend() throws Exception {
        // The backend reply holds the apps as a bare array under data.
        page.answers.put(ALL_APPS_PATH, "{\"success\":true,\"data\":[{\"appId\":\"10811\",\"appName\":\"Leave\"}]}");
        JSONObject answer = page.ask("getAllApp", 3, "{}");
        assertEquals("true", answer.getString("success"));
        // The bridge hands that array to the page under data.apps, so the page reads an object
        // rather than the bare array.
        JSONObject app = answer.getJSONObject("data").getJSONArray("apps").getJSONObject(0);
        assertEquals("10811", app.getString("appId"));
        assertEquals("Leave", app.getString("appName"));
    }

    @Test
    public void getMiniAppInfoAnswersTheMiniAppsStoredPackageInfo() throws Exception {
        miniApps = new MiniApps("<html><body><h1>Signature</h1></body></html>");
        // The mini app's stored info for 30811 is queued where MiniApps asks for it, so opening
        // the mini app can fetch its package.
        page.answers.put(MiniApps.APP_INFO_PATH, miniApps.appInfo("30811"));
        miniApp = MiniApps.openByLink("30811");
        MiniAppActivity screen = miniApp.get();
        // The call below needs the mini app's page loaded, so this waits until the web view's last
        // URL is that page's URL.
        ShownTexts.await(() -> MiniApps.pageUrl("30811").equals(WebPages.page(screen).getLastLoadedUrl()));
        // The mini app's page asks for its own app's info.
        JSONObject answer = WebPages.ask(screen, "getMiniAppInfo", 15, "{}");
        assertEquals("true", answer.getString("success"));
        assertEquals("30811", answer.getJSONObject("data").getString("appId"));
        // The MD5 in the answer must match the one in the queued info, so the answer is taken from
        // the package info stored when the mini app opened.
        assertEquals(new JSONObject(miniApps.appInfo("30811")).getJSONObject("data").getString("MD5"),
                answer.getJSONObject("data").getString("MD5"));
    }

    @Test
    public void getQingAppInfoAnswersTheAppsInfoFromTheBackend() throws Exception {
        page.answers.put(APP_INFO_PATH, "{\"success\":true,\"data\":{\"appId\":\"10812\",\"appName\":\"Expenses\"}}");
        JSONObject answer = page.ask("mtp.getQingAppInfo", 4, "{\"appId\":\"10812\"}");
        // This mtp. call reports success as code 100200 rather than a success field.
        assertEquals(100200, answer.getInt("code"));
        assertEquals("Expenses", answer.getJSONObject("data").getString("appName"));
        // The page's appId reaches the backend as the query parameter appId=10812; a failing
        // assert prints the request.
        assertTrue(page.backend.request(APP_INFO_PATH), page.backend.request(APP_INFO_PATH).contains("appId=10812"));
    }

    @Test
    public void setPersonCommonAppSendsTheAppsToTheBackend() throws Exception {
        page.answers.put(COMMON_APPS_PATH, "{\"success\":true,\"data\":{\"appIds\":\"10811,10812\"}}");
        JSONObject answer = page.ask("setPersonCommonApp", 5, "{\"appIds\":\"10811,10812\"}");
        assertEquals("true", answer.getString("success"));
        // The comma in "10811,10812" is form-encoded, so the request carries appIds=10811%2C10812.
        assertTrue(page.backend.request(COMMON_APPS_PATH), page.backend.request(COMMON_APPS_PATH).contains("appIds=10811%2C10812"));
    }

    @Test
    public void aRefusedSetPersonCommonAppKeepsTheAppsForTheUser() throws Exception {
        // Signed in, the user's id at the workbench is stored (BaseLoginRequest).
        UserPrefs.setWbUserId("w811");
        // No reply is queued for COMMON_APPS_PATH, so the backend refuses this call.
        JSONObject answer = page.ask("setPersonCommonApp", 16, "{\"appIds\":\"10811,10812\"}");
        // The request is still sent, and the refusal does not turn the page's answer into a
        // failure.
        assertNotNull(page.backend.request(COMMON_APPS_PATH));
        assertEquals("true", answer.getString("success"));
        // Kept for the home, which sends them again later (HomeMainFragmentChildFragment.syncPersonCommonApp).
        assertEquals("10811,10812", AppPrefs.getLbsMallSetPersonOftenQingApp("w811"));
        // The page is answered before the app store's database has saved the (empty) common apps.
        BackgroundWork.awaitEnd(10000, "com.alnedex.mall.lbs.", "androidx.room.");
    }

    @Test
    public void getAppInstalledChecksTheAppAndOpenExternalAppOpensIt() throws Exception {
        // Nothing is installed yet, so the check answers false; after the install below the same
        // call answers true.
        assertEquals("false", page.ask("getAppInstalled", 6, "{\"package\":\"com.example.leave\"}").getString("success"));

        // The app installed, with its launcher screen.
        PackageInfo leave = new PackageInfo();
        leave.packageName = "com.example.leave";
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(leave);
        ComponentName main = new ComponentName("com.example.leave", "com.example.leave.MainActivity");
        // The app needs an activity with a MAIN/LAUNCHER filter, because opening it by package
        // alone resolves that launcher screen.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        assertEquals("true", page.ask("getAppInstalled", 7, "{\"package\":\"com.example.leave\"}").getString("success"));

        // A link of the package alone opens its launcher screen.
        JSONObject answer = page.ask("mtp.openExternalApp", 8, "{\"data\":\"com.example.leave://\"}");
        assertEquals(100200, answer.getInt("code"));
        // The started Intent names exactly the launcher activity registered above.
        assertEquals(main, page.started(null).getComponent());
    }

    @Test
    public void openOtherAppOpensTheAppsLink() throws Exception {
        JSONObject answer = page.ask("openOtherApp", 9, "{\"url\":\"leaveapp://apply?days=2\",\"appName\":\"Leave\"}");
        assertEquals("true", answer.getString("success"));
        Intent open = page.started(null);
        // The link is opened as an ACTION_VIEW Intent, and its query (days=2) passes through
        // unchanged.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("leaveapp://apply?days=2", open.getDataString());
    }

    /**
     * The IMSecurity shadow from HomeBridgeTest skips the native library, and the token put into
     * the link is the unencrypted text.
     */
    @Test
    @Config(shadows = HomeBridgeTest.PlainSecurity.class)
    public void openOtherAppGivesAnHioLinkTheTokenAndLanguage() throws Exception {
        JSONObject answer = page.ask("openOtherApp", 17, "{\"url\":\"hio://ttopen\"}");
        assertEquals("true", answer.getString("success"));
        Uri link = page.started(null).getData();
        // A hio: link gets tt_lang set to the device's default language (for example "en"), and
        // the link is printed if the assert fails.
        assertEquals(link.toString(), Locale.getDefault().getLanguage(), link.getQueryParameter("tt_lang"));
        // It also gets a tt_token parameter, whose value is not checked here.
        assertNotNull(link.toString(), link.getQueryParameter("tt_token"));
    }

    @Test
    public void openWalletAppOpensTheWalletWithTheAppsPackage() throws Exception {
        JSONObject answer = page.ask("mtp.openWalletApp", 10, "{\"data\":\"wallet://pay?order=811\"}");
        assertEquals(100200, answer.getInt("code"));
        Uri wallet = page.started(null).getData();
        // The wallet link keeps its own query (order=811).
        assertEquals("811", wallet.getQueryParameter("order"));
        // The app's own package name is added to the wallet link as pkName.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), wallet.getQueryParameter("pkName"));
    }

    @Test
    public void openCustomPageOpensTheSignatureMiniApp() throws Exception {
        JSONObject answer = page.ask("mtp.openCustomPage", 11, "{\"pageName\":\"mySignature\"}");
        assertEquals(100200, answer.getInt("code"));
        Intent open = page.started(null);
        assertEquals(MiniAppActivity.class.getName(), open.getComponent().getClassName());
        // The page name mySignature resolves to mini app 13186, which is passed in the Intent's
        // MiniAppParams extra.
        assertEquals("13186", ((MiniAppParams) open.getSerializableExtra("miniAppParams")).getAppId());

        // The signature mini app opens from that start (on a device with free space, shared storage and the
        // network): its package fetched as the backend's info names it, and its signature page loaded.
        miniApps = new MiniApps("<html><body><h1>Signature</h1></body></html>");
        page.answers.put(MiniApps.APP_INFO_PATH, miniApps.appInfo("13186"));
        // The data directory reports 4000 blocks, 2000 of them free and available, so the mini app
        // sees room to store its package.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The mini-app screen is built from the very Intent the bridge started, so it opens with
        // the params checked above.
        miniApp = Robolectric.buildActivity(MiniAppActivity.class, open).setup();
        // The signature page sits beside the package's index page, at mySign/index.html under the
        // same root.
        String signPage = MiniApps.pageUrl("13186").replace("index.html", "mySign/index.html");
        ShownTexts.await(() -> signPage.equals(WebPages.page(miniApp.get()).getLastLoadedUrl()));
        assertEquals(signPage, WebPages.page(miniApp.get()).getLastLoadedUrl());
    }

    @Test
    public void ttRouteAndTtNewRouteOpenTheRoutesPage() throws Exception {
        // The route's param is a URL-encoded JSON object carrying the H5 URL and its appId.
        String route = "alnedex://jump/openH5?param="
                + URLEncoder.encode("{\"url\":\"https://page.example/h5.html\",\"appId\":\"10813\"}", "UTF-8");
        // The page opened through the double-tap guard; the user's later tap opens the route.
        TapGuard.forgetLastTap();
        // The call only sends the request; the answer under callback 12 is read after the started
        // screen has been checked.
        WebPages.call(page.web.get(), "ttRoute", 12, route);
        Intent open = page.started(null);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        WebParams params = (WebParams) open.getSerializableExtra("WebParams");
        // The check uses startsWith because the opened URL may carry extra parameters after the
        // page's URL.
        assertTrue(params.getUrlParams(), params.getUrlParams().startsWith("https://page.example/h5.html"));
        assertEquals("true", WebPages.answerJson(page.web.get(), 12).getString("success"));

        // The web screen starts no screen twice within 900 ms.
        Thread.sleep(1000);
        TapGuard.forgetLastTap();
        // ttNewRoute takes the route inside a JSON routeUri field, while ttRoute takes the raw
        // route string.
        WebPages.call(page.web.get(), "ttNewRoute", 13, new JSONObject().put("routeUri", route).toString());
        assertEquals(WebActivity.class.getName(), page.started(null).getComponent().getClassName());
        assertEquals("true", WebPages.answerJson(page.web.get(), 13).getString("success"));
    }

    @Test
    public void scheduleWebLinkOffersTheLinkToCopy() throws Exception {
        String link = "webcal://page.example/calendar/u811.ics";
        assertEquals("true", page.ask("scheduleWebLink", 14, new JSONObject().put("callLink", link).toString()).getString("success"));
        // The copy offer is a dialog shown after the answer, so the test waits until one is
        // showing.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Tapping the dialog's right button copies the link.
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item on the system clipboard is exactly the webcal link the page passed
        // as callLink.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
