/*
 * Declares the bridge between H5 pages and native code. Components register with an activity and
 * web view under a name, and H5 requests arrive through call() with a protocol, request id and
 * arguments.
 */
package com.valdetec.flutter_inappwebview_android.alnedex;

import android.app.Activity;

import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;

import java.util.Map;

/*
 * H5 与原生 JSBridge 交互接口
 */

public interface ICallTTJsBridge extends IInAppWebControl {

    void register(String componentName, Activity activity, InAppWebViewInterface iaWv2);
    void unRegister(String componentName);

    boolean shouldOverrideUrlLoading(String url);
    void recordKernelLog(Map<String, String> parames);
    void sensor(Map<String, String> parames);
    void dispatchMessage(String requestType, String data);
    void call(String protocol, Activity activity, InAppWebViewInterface iaWv, String ttrequestId, Map<String, ?> kwargs);
}
