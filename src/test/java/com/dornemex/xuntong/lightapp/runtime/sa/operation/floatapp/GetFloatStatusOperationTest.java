/*
 * Checks that GetFloatStatusOperation, given a bridge call whose JSON params are URL-encoded,
 * answers the page by evaluating a javascript: URL in its web view. A dynamic proxy stands in for
 * IWebView and records every script passed to evaluateJavascript. The web view must be set before
 * handle, and the main looper is idled so any reply posted to it has run before the check.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.floatapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * JS bridge: a light app's call ("xuntong:function:callbackId:params", as JsCallJava hands it on)
 * runs its operation, and the reply reaches the page through XuntongJSBridge.handleMessageFromXT.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetFloatStatusOperationTest {

    @Test
    public void callIsAnsweredToItsCallbackId() throws Exception {
        List<String> scripts = new ArrayList<>();
        // Every IWebView method returns null here; only evaluateJavascript leaves a trace, its
        // first argument being the script.
        IWebView webView = (IWebView) Proxy.newProxyInstance(IWebView.class.getClassLoader(),
                new Class<?>[]{IWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("evaluateJavascript")) {
                        scripts.add((String) args[0]);
                    }
                    return null;
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GetFloatStatusOperation operation = new GetFloatStatusOperation(activity);
        operation.setWebView(webView);
        // The function name and callback id "7" are passed again beside the full call string.
        operation.handle("xuntong:getFloatStatus:7:" + URLEncoder.encode("{\"appId\":\"a1\"}", "UTF-8"),
                "getFloatStatus", "7", false);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one script: callback 7, success as the string "true", errorCode 1, empty data,
        // and false last.
        assertEquals(Collections.singletonList(
                "javascript:XuntongJSBridge.handleMessageFromXT(7,{\"success\":\"true\",\"errorCode\":1,\"data\":{}},false)"),
                scripts);
    }
}
