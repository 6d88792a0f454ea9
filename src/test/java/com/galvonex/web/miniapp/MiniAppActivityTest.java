package com.galvonex.web.miniapp;

import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.MiniApps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A mini app opened by its link: the mini app screen asks the backend (a socket on this machine)
 * for the app's package, downloads it, unpacks it and has its web view load the linked page, which
 * the web view is served from the unpacked package.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppActivityTest {

    private static final String PAGE = "<html><head><title>Expense Helper</title></head>"
            + "<body><h1>Expenses this month</h1></body></html>";

    private LocalBackend backend;
    private MiniApps miniApps;

    @Before
    public void startBackend() throws Exception {
        miniApps = new MiniApps(PAGE);
        backend = new LocalBackend((path, body) -> miniApps.answer("30123", path));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        miniApps.close();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The mini app screen, started by the app's link to the app's page. */
    private ActivityController<MiniAppActivity> openByLink() {
        Me.get().id = "u-mini7";
        Me.get().openId = "o-mini7";
        Me.get().open_eid = "e-mini7";
        return MiniApps.openByLink("30123");
    }

    @Test
    public void aMiniAppLinkOpensTheAppAndItsPageIsLoadedFromItsPackage() throws Exception {
        ActivityController<MiniAppActivity> controller = openByLink();
        MiniAppActivity miniApp = controller.get();
        WebView webView = (WebView) miniApp.getWebControl().getWebView();
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        // Once the package is in place: the app's page, under the app's endpoint (this machine's backend).
        String page = MiniApps.pageUrl("30123");
        await(() -> page.equals(shadowWebView.getLastLoadedUrl()));
        assertEquals(page, shadowWebView.getLastLoadedUrl());

        assertEquals("30123", new JSONObject(backend.request(MiniApps.APP_INFO_PATH)).getString("appId"));
        // The web view is answered the page from the unpacked package.
        WebViewClient client = shadowWebView.getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(webView, new PageRequest(page));
        assertNotNull(response);
        String served = new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(PAGE, served);

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A package that cannot be downloaded: the user is told and the mini app screen closes. */
    @Test
    public void aPackageThatCannotBeDownloadedClosesTheMiniApp() throws Exception {
        miniApps.losePackage();
        ActivityController<MiniAppActivity> controller = openByLink();
        MiniAppActivity miniApp = controller.get();
        await(miniApp::isFinishing);

        assertTrue(miniApp.isFinishing());
        assertNotNull(backend.request(MiniApps.APP_INFO_PATH));
        String told = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(told, told.contains("小程序资源为空加载失败"));
        // The web view (a pooled one may have loaded a blank page) never loads the app's page.
        String loaded = Shadows.shadowOf((WebView) miniApp.getWebControl().getWebView()).getLastLoadedUrl();
        assertFalse(loaded, String.valueOf(loaded).contains("/__miniapp__/"));

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** An app info that the backend cannot give: the user is told and the mini app screen closes. */
    @Test
    public void anAppInfoThatCannotBeFetchedClosesTheMiniApp() throws Exception {
        answerAppInfo(null);
        ActivityController<MiniAppActivity> controller = openByLink();
        MiniAppActivity miniApp = controller.get();
        await(miniApp::isFinishing);

        assertTrue("the mini app screen closes", miniApp.isFinishing());
        assertNotNull(backend.request(MiniApps.APP_INFO_PATH));
        String told = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(told, told.contains("小程序资源为空加载失败"));

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A package whose checksum is not the listed one: the user is told, the mini app screen closes
     * and the downloaded package is not kept.
     */
    @Test
    public void aPackageWithAnotherChecksumClosesTheMiniAppAndIsNotKept() throws Exception {
        JSONObject info = new JSONObject(miniApps.appInfo("30123"));
        info.getJSONObject("data").put("MD5", "00000000000000000000000000000000");
        answerAppInfo(info.toString());
        ActivityController<MiniAppActivity> controller = openByLink();
        MiniAppActivity miniApp = controller.get();
        await(miniApp::isFinishing);

        assertTrue("the mini app screen closes", miniApp.isFinishing());
        String told = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(told, told.contains("小程序资源为空加载失败"));
        File downloads = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "docDir/WebResources/release/mini/download");
        String[] kept = downloads.list((dir, name) -> name.startsWith("30123_"));
        assertEquals(Arrays.toString(kept), 0, kept == null ? 0 : kept.length);

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The backend from now on answers the app's info with the given answer (null: a failure). */
    private void answerAppInfo(String appInfo) throws Exception {
        backend.close();
        backend = new LocalBackend((path, body) ->
                MiniApps.APP_INFO_PATH.equals(path) ? appInfo : miniApps.answer("30123", path));
    }

    /** The web view's request for the page, as its main frame makes it. */
    private static final class PageRequest implements WebResourceRequest {
        private final Uri url;

        PageRequest(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
