package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;

import java.lang.reflect.Method;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * A light app: a screen opens a page's URL as the workbench does, the page calls the app through
 * its JS bridge ("AndroidInterface".call with a "ttcall:" message, as the page's script does),
 * and the operation's answer goes back to the page through the bridge's callback script.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void pageAsksTheNetworkTypeThroughTheBridge() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        Me.get().id = "u1";
        Me.get().openId = "o1";
        // A shared storage volume, as on a device (the user agent reads the device id kept there).
        ShadowEnvironment.addExternalDir("sdcard");
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A device has been up longer than the half second the light-app start takes as a double tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LightAppUIHelper.startWebByUrl(from, "https://lightapp.test/index.html");
        Intent open = null;
        // The screen is started from a background coroutine: wait for it in real time.
        for (long end = System.currentTimeMillis() + 5000; open == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            open = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the web screen was not started", open);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());

        WebActivity screen = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(screen.getWindow().getDecorView());
        assertNotNull("the web screen shows no WebView", webView);
        ShadowWebView shadowWebView = Shadows.shadowOf(webView);
        assertEquals("https://lightapp.test/index.html", shadowWebView.getLastLoadedUrl());

        Object bridge = shadowWebView.getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "ttcall:mtp.getNetworkType:7:%7B%7D");
        String answer = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            answer = shadowWebView.getLastEvaluatedJavascript();
            if (answer != null && answer.contains("TTBridge.callback(7,")) {
                break;
            }
        }
        System.out.println("bridge -> " + answer);
        assertNotNull(answer);
        assertTrue(answer, answer.startsWith("javascript:TTBridge.callback(7,"));
        assertTrue(answer, answer.contains("\"network_type\":\"mobile data\""));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
