/* Stand-in for the flutter_inappwebview plugin's WebViewChannelDelegate (a web view's method channel to its Dart side); no Flutter page runs here: a kernel log line goes to the app log, events go nowhere, and every question gets the plugin's default behaviour. */
package com.valdetec.flutter_inappwebview_android.webview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdetec.flutter_inappwebview_android.types.ClientCertChallenge;
import com.valdetec.flutter_inappwebview_android.types.ClientCertResponse;
import com.valdetec.flutter_inappwebview_android.types.CustomSchemeResponse;
import com.valdetec.flutter_inappwebview_android.types.HttpAuthResponse;
import com.valdetec.flutter_inappwebview_android.types.HttpAuthenticationChallenge;
import com.valdetec.flutter_inappwebview_android.types.NavigationAction;
import com.valdetec.flutter_inappwebview_android.types.NavigationActionPolicy;
import com.valdetec.flutter_inappwebview_android.types.ServerTrustAuthResponse;
import com.valdetec.flutter_inappwebview_android.types.ServerTrustChallenge;
import com.valdetec.flutter_inappwebview_android.types.WebResourceErrorExt;
import com.valdetec.flutter_inappwebview_android.types.WebResourceRequestExt;
import com.valdetec.flutter_inappwebview_android.types.WebResourceResponseExt;

public class WebViewChannelDelegate {

    public void recordKernelLog(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    /**
     * The answer to one question put to Dart. Without an answer, defaultBehaviour runs.
     */
    public static class BaseCallbackResultImpl<T> {
        public void defaultBehaviour(@Nullable T result) {
        }

        /**
         * @return true when the default behaviour should run after all
         */
        public boolean nonNullSuccess(@NonNull T result) {
            return true;
        }

        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        }
    }

    public static class CallJsHandlerCallback extends BaseCallbackResultImpl<Object> {
    }

    public static class ShouldOverrideUrlLoadingCallback extends BaseCallbackResultImpl<NavigationActionPolicy> {
    }

    public static class FormResubmissionCallback extends BaseCallbackResultImpl<Integer> {
    }

    public static class ReceivedClientCertRequestCallback extends BaseCallbackResultImpl<ClientCertResponse> {
    }

    public static class ReceivedHttpAuthRequestCallback extends BaseCallbackResultImpl<HttpAuthResponse> {
    }

    public static class ReceivedServerTrustAuthRequestCallback extends BaseCallbackResultImpl<ServerTrustAuthResponse> {
    }

    public void onCallJsHandler(String handlerName, String args, @NonNull CallJsHandlerCallback callback) {
        callback.defaultBehaviour(null);
    }

    public void shouldOverrideUrlLoading(NavigationAction navigationAction, @NonNull ShouldOverrideUrlLoadingCallback callback) {
        callback.defaultBehaviour(null);
    }

    public void onFormResubmission(String url, @NonNull FormResubmissionCallback callback) {
        callback.defaultBehaviour(null);
    }

    public void onReceivedClientCertRequest(ClientCertChallenge challenge, @NonNull ReceivedClientCertRequestCallback callback) {
        callback.defaultBehaviour(null);
    }

    public void onReceivedHttpAuthRequest(HttpAuthenticationChallenge challenge, @NonNull ReceivedHttpAuthRequestCallback callback) {
        callback.defaultBehaviour(null);
    }

    public void onReceivedServerTrustAuthRequest(ServerTrustChallenge challenge, @NonNull ReceivedServerTrustAuthRequestCallback callback) {
        callback.defaultBehaviour(null);
    }

    /**
     * The response Dart gives for the request; null lets the web view load it.
     */
    @Nullable
    public WebResourceResponseExt shouldInterceptRequest(WebResourceRequestExt request) throws InterruptedException {
        return null;
    }

    /**
     * The resource Dart gives for a custom-scheme request; null lets the web view load it.
     */
    @Nullable
    public CustomSchemeResponse onLoadResourceWithCustomScheme(WebResourceRequestExt request) throws InterruptedException {
        return null;
    }

    /**
     * The light app whose page is shown; Dart names it, so it is empty here.
     */
    public String getCurrentAppId() {
        return "";
    }

    public void onLoadStart(String url) {
    }

    public void onLoadStop(String url) {
    }

    public void onPageCommitVisible(String url) {
    }

    public void onUpdateVisitedHistory(String url, boolean isReload) {
    }

    public void onZoomScaleChanged(float oldScale, float newScale) {
    }

    public void onReceivedError(WebResourceRequestExt request, WebResourceErrorExt error) {
    }

    public void onReceivedHttpError(WebResourceRequestExt request, WebResourceResponseExt errorResponse) {
    }

    public void onRenderProcessGone(boolean didCrash, int rendererPriorityAtExit) {
    }

    public void onReceivedLoginRequest(String realm, @Nullable String account, String args) {
    }
}
