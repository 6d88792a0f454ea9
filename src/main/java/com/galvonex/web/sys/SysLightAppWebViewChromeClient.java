/*
 * Platform WebChromeClient that forwards page events to a LightAppWebViewChromeClientAdapter built
 * from the web context. These events are JS alerts, confirms and prompts, console messages,
 * geolocation prompts, file choosers, progress and titles. Each platform result object is wrapped
 * in the adapter's own listener interface, so the adapter confirms or cancels through those
 * listeners. Permission requests go to WebConfigHelper together with the adapter's activity.
 * Subclasses reach the adapter through the protected field; other code reaches it through
 * getAdapter.
 */
package com.galvonex.web.sys;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.chrome.ILightAppWebViewChromeClientAdapter;
import com.galvonex.web.chrome.LightAppWebViewChromeClientAdapter;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.ui.IWebContext;

import java.util.Arrays;

public class SysLightAppWebViewChromeClient extends WebChromeClient implements ILightAppWebViewChromeClientAdapter.Get {
    /**
     * Created in the constructor and not reassigned here, so it is non-null in every callback.
     */
    protected LightAppWebViewChromeClientAdapter adapter;

    @Keep
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, null);
    }

    @Keep

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        openFileChooser(valueCallback, acceptType, null);
    }

    @Override
    @Keep

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture argument is dropped; only the callback and accept type reach the adapter.
        adapter.openFileChooser(valueCallback, acceptType);
    }

    public SysLightAppWebViewChromeClient(IWebContext webContext) {
        adapter = new LightAppWebViewChromeClientAdapter(webContext);
    }

    @Override
    public ILightAppWebViewChromeClientAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The adapter's return value tells WebView whether the console message was handled, in
        // which case default logging is skipped.
        return adapter.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        // The wrapper passes origin, allow and retain through unchanged to the platform callback.
        adapter.onGeolocationPermissionsShowPrompt(origin, new LightAppWebViewChromeClientAdapter.OnGeolocationPermissionsListener() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // When this returns true, WebView expects the result to be confirmed or cancelled later,
        // which the adapter does through this listener.
        return adapter.onJsAlert(message, new LightAppWebViewChromeClientAdapter.OnJsResultListener() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return adapter.onJsConfirm(message, new LightAppWebViewChromeClientAdapter.OnJsResultListener() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // The prompt listener offers confirm with a value, confirm without one, and cancel, each
        // mapped to the matching JsPromptResult call.
        return adapter.onJsPrompt(message, defaultValue, new LightAppWebViewChromeClientAdapter.OnJsPromptResultListener() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Logs the requested resource names, then leaves granting or denying the request to the
        // config helper.
        YZJLog.debug("onPermissionRequest", "onPermissionRequest: " + Arrays.toString(request.getResources()));
        WebConfigHelper.getInstance().onPermissionRequest(adapter.getActivity(), request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The base class runs first, then the adapter receives the new progress value, from 0 to
        // 100.
        super.onProgressChanged(view, newProgress);
        this.adapter.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        adapter.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Only accept types and mode reach the adapter; when true is returned, the adapter owns
        // the callback and must invoke it.
        return adapter.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode());
    }
}
