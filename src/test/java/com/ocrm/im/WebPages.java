package com.ocrm.im;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/** A light-app page in the web screen, opened as the app opens one, and the bridge calls it makes. */
public final class WebPages {

    private WebPages() {
    }

    /**
     * The page opened through LightAppUIHelper (through the double-tap guard: call TapGuard's reset
     * first), on a device with free space, shared storage and the network permissions.
     */
    public static ActivityController<WebActivity> open(String url) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has been up longer than the half second of the double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LightAppUIHelper.startWebByUrl(from, url);
        // WebLoadHelper starts the screen from a coroutine.
        Intent openWeb = null;
        long end = System.currentTimeMillis() + 5000;
        while (openWeb == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            openWeb = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(openWeb);
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, openWeb).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return web;
    }

    /** The page's web view. */
    public static ShadowWebView page(WebActivity web) {
        return Shadows.shadowOf(view(web));
    }

    private static WebView view(WebActivity web) {
        return (WebView) web.getWebControl().getWebView();
    }

    /** The page: AndroidInterface.call("xuntong:" + function + ":" + callbackId + ":" + encodeURIComponent(params)). */
    public static void call(WebActivity web, String function, int callbackId, String params) throws Exception {
        call(view(web), function, callbackId, params);
    }

    /** The call made by the page in the web view (of the web screen or another, such as the mini app screen). */
    public static void call(WebView page, String function, int callbackId, String params) throws Exception {
        send(page, "xuntong:" + function + ":" + callbackId + ":" + URLEncoder.encode(params, "UTF-8"));
    }

    /**
     * The page's call of a namespaced function (such as cloudoffice.checkAppAuth):
     * AndroidInterface.call("gardavex://" + namespace + ":" + callbackId + "/" + function + "?" + encodeURIComponent(params)).
     */
    public static void callNamespaced(WebActivity web, String namespace, String function, int callbackId, String params)
            throws Exception {
        send(view(web),
                "gardavex://" + namespace + ":" + callbackId + "/" + function + "?" + URLEncoder.encode(params, "UTF-8"));
    }

    private static void send(WebView page, String message) throws Exception {
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's answer to its call with the callback id, once it has come. */
    public static String answer(WebActivity web, int callbackId) throws InterruptedException {
        return answer(view(web), callbackId);
    }

    /** The answer to the call of the page in the web view. */
    public static String answer(WebView page, int callbackId) throws InterruptedException {
        return evaluated(page, "javascript:XuntongJSBridge.handleMessageFromXT(" + callbackId + ",");
    }

    /** The answer to the page's namespaced call with the callback id, once it has come. */
    public static String namespacedAnswer(WebActivity web, int callbackId) throws InterruptedException {
        return evaluated(view(web), "javascript:GardaVexJSBridge.callback(" + callbackId + ",");
    }

    private static String evaluated(WebView view, String prefix) throws InterruptedException {
        ShadowWebView page = Shadows.shadowOf(view);
        ShownTexts.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith(prefix));
        return page.getLastEvaluatedJavascript();
    }
}
