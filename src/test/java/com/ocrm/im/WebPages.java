package com.ocrm.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebActivity;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
        return open(from -> LightAppUIHelper.startWebByUrl(from, url));
    }

    /** A light app opened by its id, titled, as the workbench opens one (LightAppUIHelper.startWebWithTitle). */
    public static ActivityController<WebActivity> openApp(String appId, String title) throws Exception {
        return open(from -> LightAppUIHelper.startWebWithTitle(from, appId, title));
    }

    /** The page opened as the start opens it from a screen, e.g. LightAppUIHelper.openMapWeb (through the double-tap guard). */
    public static ActivityController<WebActivity> open(Consumer<Activity> start) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has been up longer than the half second of the double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.accept(from);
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

    /** The page's web view: the web screen's, or the one another screen (a mini app's) shows. */
    public static ShadowWebView page(Activity screen) {
        if (screen instanceof WebActivity) {
            return Shadows.shadowOf((WebView) ((WebActivity) screen).getWebControl().getWebView());
        }
        return Shadows.shadowOf(webViewIn(screen.getWindow().getDecorView()));
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page: AndroidInterface.call("xuntong:" + function + ":" + callbackId + ":" + encodeURIComponent(params)). */
    public static void call(Activity screen, String function, int callbackId, String params) throws Exception {
        send(screen, "xuntong:" + function + ":" + callbackId + ":" + URLEncoder.encode(params, "UTF-8"));
    }

    /**
     * The page's call of a namespaced function (such as cloudoffice.checkAppAuth):
     * AndroidInterface.call("gardavex://" + namespace + ":" + callbackId + "/" + function + "?" + encodeURIComponent(params)).
     */
    public static void callNamespaced(Activity screen, String namespace, String function, int callbackId, String params)
            throws Exception {
        send(screen, "gardavex://" + namespace + ":" + callbackId + "/" + function + "?" + URLEncoder.encode(params, "UTF-8"));
    }

    /** The page: AndroidInterface.call(message), e.g. "gardavex://namespace:callbackId/function?params". */
    public static void send(Activity screen, String message) throws Exception {
        Object bridge = page(screen).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's answer to its call with the callback id, once it has come. */
    public static String answer(Activity screen, int callbackId) throws InterruptedException {
        return evaluated(screen, "javascript:XuntongJSBridge.handleMessageFromXT(" + callbackId + ",");
    }

    /** The answer to the page's namespaced call with the callback id, once it has come. */
    public static String namespacedAnswer(Activity screen, int callbackId) throws InterruptedException {
        return evaluated(screen, "javascript:GardaVexJSBridge.callback(" + callbackId + ",");
    }

    private static String evaluated(Activity screen, String prefix) throws InterruptedException {
        ShadowWebView page = page(screen);
        ShownTexts.await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith(prefix));
        // ShownTexts.await gives up silently: an answer to another call is no answer to this one.
        assertTrue(String.valueOf(page.getLastEvaluatedJavascript()).startsWith(prefix));
        return page.getLastEvaluatedJavascript();
    }

    /** The next screen the screen starts (one of the class, or any when null), once it has started it. */
    public static Intent started(Activity screen, Class<?> of) throws InterruptedException {
        Intent[] started = new Intent[1];
        ShownTexts.await(() -> {
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            if (next != null && (of == null || of.getName().equals(next.getComponent().getClassName()))) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull((of == null ? "a screen" : of.getSimpleName()) + " started", started[0]);
        return started[0];
    }

    /** The next screen the screen started for a result, of the class, once the screen's work has reached it. */
    public static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> of) throws InterruptedException {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ShownTexts.await(() -> (started[0] = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null
                && of.getName().equals(started[0].intent.getComponent().getClassName()));
        assertNotNull(of.getSimpleName() + " started for a result", started[0]);
        assertEquals(of.getName(), started[0].intent.getComponent().getClassName());
        return started[0];
    }

    /** The result object of the page's answer to its call with the callback id, once it has come. */
    public static JSONObject answerJson(Activity screen, int callbackId) throws Exception {
        return result(answer(screen, callbackId));
    }

    /** The page's call made, and the result object of its answer once it has come. */
    public static JSONObject ask(Activity screen, String function, int callbackId, String params) throws Exception {
        call(screen, function, callbackId, params);
        return answerJson(screen, callbackId);
    }

    /**
     * The result object (success, error, errorCode, data) in a script that answers the page:
     * XuntongJSBridge.handleMessageFromXT(id, result, done) or GardaVexJSBridge.callback(id, result).
     */
    public static JSONObject result(String answer) throws Exception {
        return (JSONObject) new JSONTokener(answer.substring(answer.indexOf(',') + 1)).nextValue();
    }
}
