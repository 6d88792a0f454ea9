package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.helper.JsBridgeHelper;
import com.galvonex.web.view.IWebControl;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web page opened as the app's pages open one (LightAppUIHelper with its URL) shows in the web
 * screen, whose WebView loads it; a bridge call the page makes through "AndroidInterface" is
 * answered back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void aPageOpensInTheWebScreenAndItsBridgeCallIsAnswered() throws Exception {
        Me.get().id = "u-web2";
        Me.get().openId = "o-web2";
        // 8 MB free and a shared storage volume, as in AppStartTest.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Normal permissions, granted on install.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A device has been up longer than the half second of the double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LightAppUIHelper.startWebByUrl(from, "https://page.example/app/index.html");
        // WebLoadHelper starts the screen from a coroutine.
        Intent open = null;
        long end = System.currentTimeMillis() + 5000;
        while (open == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            open = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, open).setup();
        WebActivity web = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        IWebControl<?> control = web.getWebControl();
        WebView webView = (WebView) control.getWebView();
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        assertEquals("https://page.example/app/index.html", shadowWebView.getLastLoadedUrl());

        // The page: AndroidInterface.call("ttcall:mtp.getNetworkType:7:" + encodeURIComponent("{}"))
        Object bridge = shadowWebView.getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ttcall:mtp.getNetworkType:7:%7B%7D");
        ThreadPoolExecutor pool = ((JsBridgeHelper) control.get()).getThreadPool();
        end = System.currentTimeMillis() + 5000;
        // Waits for the bridge's answer itself: a page event (such as 'disappear') may be evaluated first.
        while (!String.valueOf(shadowWebView.getLastEvaluatedJavascript()).startsWith("javascript:TTBridge.callback(7,")
                && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String answer = shadowWebView.getLastEvaluatedJavascript();
        assertTrue(String.valueOf(answer), answer != null && answer.startsWith("javascript:TTBridge.callback(7,"));
        assertTrue(answer, answer.contains("\"network_type\""));
        assertEquals(pool.getTaskCount(), pool.getCompletedTaskCount());

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLinkWithTelInItsQueryOpensInThePageAndNotInTheDialer() throws Exception {
        Me.get().id = "u-web2";
        Me.get().openId = "o-web2";
        // An earlier test's tap may still be the double-tap guard's last one.
        TapGuard.forgetLastTap();
        ActivityController<WebActivity> controller = WebPages.open("https://page.example/app/index.html");
        WebActivity web = controller.get();
        WebView webView = (WebView) web.getWebControl().getWebView();
        assertEquals("https://page.example/app/index.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        while (Shadows.shadowOf(web).getNextStartedActivity() != null) {
            // screens started before the link is followed
        }

        boolean overridden = Shadows.shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "https://page.example/app/next.html?back=tel:123");

        assertFalse("the link is left to the page", overridden);
        Intent started = Shadows.shadowOf(web).getNextStartedActivity();
        assertNull(String.valueOf(started), started);

        controller.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
