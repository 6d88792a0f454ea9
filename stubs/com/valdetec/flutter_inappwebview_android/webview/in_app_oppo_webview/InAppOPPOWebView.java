/* Stand-in for the flutter_inappwebview plugin's InAppOPPOWebView (the plugin's page view on the HeyTap kernel); the host app resumes it when its Flutter page is shown again, and its kernel client reads the view's settings, channel and script state. No Dart side runs here: the settings keep their defaults and there is no channel. */
package com.valdetec.flutter_inappwebview_android.webview.in_app_oppo_webview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.heytap.browser.export.webview.WebView;
import com.valdetec.flutter_inappwebview_android.content_blocker.ContentBlockerHandler;
import com.valdetec.flutter_inappwebview_android.user_contents.UserContentController;
import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.valdetec.flutter_inappwebview_android.webview.WebViewChannelDelegate;
import com.valdetec.flutter_inappwebview_android.webview.in_app_webview.InAppWebViewSettings;
import com.valdetec.flutter_inappwebview_android.webview.kernel.inter.IAppWebViewClient;

/**
 * The plugin's page view on the HeyTap kernel WebView.
 */
public class InAppOPPOWebView extends WebView implements InAppWebViewInterface {
    public InAppWebViewSettings customSettings = new InAppWebViewSettings();
    public boolean isLoading;
    /** The channel to the Dart side; null, as no Flutter page drives this view. */
    @Nullable
    public WebViewChannelDelegate channelDelegate;
    public UserContentController userContentController = new UserContentController();
    /** The plugin that made the view; none here. */
    @Nullable
    public Object plugin;
    public float zoomScale = 1f;
    private final ContentBlockerHandler contentBlockerHandler = new ContentBlockerHandler();

    public InAppOPPOWebView(Context context) {
        super(context);
    }

    public InAppOPPOWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the page's web message channels; this view opens none.
     */
    public void disposeWebMessageChannels() {
    }

    @Override
    public void evaluateJavascript(String source, @Nullable Object contentWorld, @Nullable android.webkit.ValueCallback<String> resultCallback) {
        evaluateJavascript(source, resultCallback == null ? null : resultCallback::onReceiveValue);
    }

    @Override
    public InAppWebViewSettings getInAppWebViewSettings() {
        return customSettings;
    }

    @Nullable
    @Override
    public WebViewChannelDelegate getChannelDelegate() {
        return channelDelegate;
    }

    @Nullable
    @Override
    public IAppWebViewClient getInAppWebViewClient() {
        return getWebViewClient() instanceof IAppWebViewClient ? (IAppWebViewClient) getWebViewClient() : null;
    }

    @Override
    public ContentBlockerHandler getContentBlockerHandler() {
        return contentBlockerHandler;
    }

    @Override
    public UserContentController getUserContentController() {
        return userContentController;
    }
}
