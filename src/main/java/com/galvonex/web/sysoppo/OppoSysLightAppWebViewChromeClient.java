/*
 * Bridges the Heytap kernel's WebChromeClient callbacks to the kernel-neutral
 * LightAppWebViewChromeClientAdapter. Each callback unwraps the Heytap arguments, such as console
 * message parts and file chooser params. It also wraps Heytap result objects such as JsResult,
 * GeolocationPermissions.Callback and CustomViewCallback in the adapter's listener interfaces, so
 * the adapter can answer later without knowing the kernel types. The adapter is created in the
 * constructor from the IWebContext and is exposed through getAdapter.
 */
package com.galvonex.web.sysoppo;

import android.net.Uri;
import android.view.View;

import androidx.annotation.Keep;

import com.heytap.browser.export.extension.ConsoleMessage;
import com.heytap.browser.export.extension.JsPromptResult;
import com.heytap.browser.export.extension.JsResult;
import com.heytap.browser.export.webview.GeolocationPermissions;
import com.heytap.browser.export.webview.PermissionRequest;
import com.heytap.browser.export.webview.ValueCallback;
import com.heytap.browser.export.webview.WebChromeClient;
import com.heytap.browser.export.webview.WebView;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.chrome.ILightAppWebViewChromeClientAdapter;
import com.galvonex.web.chrome.LightAppWebViewChromeClientAdapter;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.ui.IWebContext;

import java.util.Arrays;

/**
 * @see WebChromeClient
 */
public class OppoSysLightAppWebViewChromeClient extends WebChromeClient implements ILightAppWebViewChromeClientAdapter.Get {

    /**
     * Created once per client in the constructor; every callback below dereferences it, so it must
     * stay non-null.
     */
    protected LightAppWebViewChromeClientAdapter adapter;

    /**
     * Keep preserves these overloads through code shrinking and renaming. The one- and
     * two-argument forms pass null for the missing parameters and end in the three-argument form.
     */
    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, null);
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @Override
    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture argument is dropped; the adapter receives only the callback and the accept
        // type.
        adapter.openFileChooser(uploadMsg, acceptType);
    }

    public OppoSysLightAppWebViewChromeClient(IWebContext webContext) {
        adapter = new LightAppWebViewChromeClientAdapter(webContext);
    }

    @Override
    public ILightAppWebViewChromeClientAdapter getAdapter() {
        return adapter;
    }

    /**
     * ----------------------- Implementation --------------------------------
     */

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the text, line number and source id reach the adapter, and its boolean becomes the
        // kernel's handled flag.
        return adapter.onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        adapter.onGeolocationPermissionsShowPrompt(origin, new LightAppWebViewChromeClientAdapter.OnGeolocationPermissionsListener() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                // Passes the adapter's decision through unchanged, including whether the kernel
                // should remember it.
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public void onHideCustomView() {
        // A true result means the adapter dismissed the custom view itself, so the default
        // handling is skipped.
        if (adapter.hideCustomView()) return;
        super.onHideCustomView();
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The adapter decides how to show the alert and settles the kernel's JsResult through
        // cancel or confirm. The returned boolean tells the kernel whether the adapter took over.
        return adapter.onJsAlert(message, new LightAppWebViewChromeClientAdapter.OnJsResultListener() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return adapter.onJsConfirm(message, new LightAppWebViewChromeClientAdapter.OnJsResultListener() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult result) {
        // The prompt listener has two confirm forms: one returns the typed value to the script,
        // and the other confirms without a value.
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
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        YZJLog.debug("onPermissionRequest", "onPermissionRequest: " + Arrays.toString(permissionRequest.getResources()));
        // Permission decisions are left to WebConfigHelper, which gets the adapter's activity and
        // the raw Heytap request.
        WebConfigHelper.getInstance().onHeytapPermissionRequest(adapter.getActivity(), permissionRequest);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The kernel's default handling runs before the adapter is told, in the same order as in
        // onReceivedTitle.
        super.onProgressChanged(view, newProgress);

        adapter.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        adapter.onReceivedTitle(title);
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // Same rule as onHideCustomView: the kernel default runs only when the adapter declines.
        if (adapter.onShowCustomView(view, new MyCustomViewListener(callback))) return;
        super.onShowCustomView(view, callback);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The adapter's return value tells the kernel whether filePathCallback will be answered.
        return adapter.onShowFileChooser(filePathCallback, fileChooserParams.getAcceptTypes(), fileChooserParams.getMode());
    }

    /**
     * Static, so it holds only the kernel callback and no reference to the enclosing client.
     */
    private static class MyCustomViewListener implements LightAppWebViewChromeClientAdapter.OnCustomViewListener {
        private CustomViewCallback callback;

        public MyCustomViewListener(CustomViewCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCustomViewHidden() {
            callback.onCustomViewHidden();
        }
    }
}
