/*
 * Process-wide singleton that sends results and events from native code into page JavaScript. Each
 * method first notifies the optional testHook on the caller's thread. It then posts to the main
 * looper a runnable that builds a javascript: string, evaluates it on the given web view and logs
 * it. callbackId, data and complete are spliced in unquoted with String.format, so data must
 * already be a valid JavaScript expression such as a JSON object; only event names get single
 * quotes. A null web view skips evaluation but the call is still logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.test.ITest;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

/**
 * <p>
 * java--->js
 */

public class JavaCallJs {
    private final String logTag = "JavaCallJs";
    /**
     * volatile so that the double-checked locking in getInstance sees a fully constructed object.
     */
    private static volatile JavaCallJs instance;
    /**
     * Optional listener that receives the function name, callback id and data of each callback,
     * handleMessageFromXT and callTTCallback call, but nothing from the two trigger methods.
     */
    public ITest testHook;

    private JavaCallJs() {

    }

    public static JavaCallJs getInstance() {
        if (instance == null) {
            synchronized (JavaCallJs.class) {
                if (instance == null) {
                    instance = new JavaCallJs();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so the bridge methods can be called from executor threads while
     * script evaluation happens on the UI thread.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * callbackId是调用JS时传过来的唯一id,此接口用来回调JS传过来的方法和参数
     *
     */
    public void callback(final IWebView webView, final String functionName, final String callbackId, final String data) {
        if (testHook != null) {
            testHook.onEvent(functionName, callbackId, data);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Example: callbackId "12" and data {"ok":true} give
                    // javascript:GardaVexJSBridge.callback(12,{"ok":true}); and the evaluation
                    // result is ignored.
                    webView.evaluateJavascript(String.format("javascript:GardaVexJSBridge.callback(%s,%s);", callbackId, data), new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
                JsLog.info(logTag, "function:" + functionName + " | call:" + String.format("javascript:GardaVexJSBridge.callback(%s,%s);", callbackId, data));
            }
        });
    }

    public void handleMessageFromXT(final IWebView webView, final String functionName, final String callbackId, final String data, final boolean complete) {
        if (testHook != null) {
            testHook.onEvent(functionName, callbackId, data);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // complete is formatted as the literal true or false, so callbackId 7, data {}
                    // and complete true produce handleMessageFromXT(7,{},true).
                    webView.evaluateJavascript(String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId, data,
                            complete), new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
                JsLog.info(logTag, "function:" + functionName + " | call:" + String.format("javascript:XuntongJSBridge.handleMessageFromXT(%s,%s,%s)", callbackId,
                        data,
                        complete));
            }
        });
    }

    public void callTTCallback(final IWebView webView, final String functionName, final String callbackId, final String data) {
        if (testHook != null) {
            testHook.onEvent(functionName, callbackId, data);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
                JsLog.info(logTag, "function:" + functionName + " | call:" + String.format("javascript:TTBridge.callback(%s,%s)", callbackId, data));
            }
        });
    }

    public void triggerEvent(final IWebView webView, final JsEvent event, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Only the event name is quoted: an event whose toString is "ready" with data
                    // {} gives GardaVexJSBridge.trigger('ready',{});.
                    webView.evaluateJavascript(String.format("javascript:GardaVexJSBridge.trigger('%s',%s);", event.toString(), data), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            // Unlike the other methods, the evaluation result is acknowledged with
                            // a debug log of the script.
                            JsLog.debug(logTag, "onReceiveValue:" + String.format("javascript:GardaVexJSBridge.trigger('%s',%s);", event.toString(), data));
                        }
                    });
                }
                JsLog.info(logTag, "call:" + String.format("javascript:GardaVexJSBridge.trigger('%s',%s);", event.toString(), data));
            }
        });
    }

    public void triggerRefresh(final IWebView webView, final String eventName, final String data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // The event name is prefixed with refresh inside the quotes, so eventName
                    // "List" triggers 'refreshList'.
                    webView.evaluateJavascript(String.format("javascript:GardaVexJSBridge.trigger('refresh%s',%s);", eventName, data), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
                JsLog.info(logTag, "call:" + String.format("javascript:GardaVexJSBridge.trigger('refresh%s',%s);", eventName, data));
            }
        });
    }

}
