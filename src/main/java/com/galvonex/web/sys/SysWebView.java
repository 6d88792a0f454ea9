/*
 * Platform WebView implementing IWebViewOwner, so shared web code can run scripts, scroll, read
 * sizes, hit-test, pause and resume without WebView types. A fallback WebViewClient is installed
 * by every constructor and again whenever null is set. Its onRenderProcessGone returns true, so a
 * renderer crash does not take down the app process. All four action-mode entry points wrap the
 * callback with SafeWebActionModeCallback. Scroll and overscroll events are logged and forwarded
 * to an optional listener.
 */
package com.galvonex.web.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.IWebViewScrollChangedListener;
import com.galvonex.web.view.SafeWebActionModeCallback;
import com.galvonex.web.view.WebHitTestResult;

import java.util.Locale;

public class SysWebView extends WebView implements IWebViewOwner {

    /**
     * Returning true from onRenderProcessGone tells the system the app handled the renderer loss;
     * the default return of false ends the app process.
     */
    private final WebViewClient defaultClient = new WebViewClient() {
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            YZJLog.warn("SysWebView",
                    "render process gone on client-less SysWebView, " +
                            "return true to avoid app kill");
            return true;
        }
    };

    public SysWebView(Context context) {
        super(context);
        // Each constructor installs the fallback client, so a view with no client set still has
        // the render-crash guard.
        initWebViewClient();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(SafeWebActionModeCallback.wrap(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, SafeWebActionModeCallback.wrap(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(SafeWebActionModeCallback.wrap(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, SafeWebActionModeCallback.wrap(callback), type);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewClient();
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewClient();
    }

    private void initWebViewClient() {
        super.setWebViewClient(defaultClient);
    }

    @Override
    public void evaluateJs(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    @Override
    public void scrollToY(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getContentHeight() {
        // horizontal scroll bar is turned off before the content height is read
        setHorizontalScrollBarEnabled(false);
        return super.getContentHeight();
    }

    @Override
    public float getScale() {
        return super.getScale();
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public WebHitTestResult getWebHitTestResult() {
        // A null hit-test result is mapped to an empty result, so callers never receive null.
        final HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult != null) {
            return WebHitTestResult.create(hitTestResult.getType(), hitTestResult.getExtra());
        } else {
            return WebHitTestResult.empty();
        }
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Logs every overscroll; clampedX and clampedY are true when the scroll hit a content
        // edge.
        YZJLog.logSilent("SysWebView",
                String.format(Locale.US, "onOverScrolled, scrollX=%d, scrollY=%d, clampedX=%s, clampedY=%s",
                        scrollX, scrollY, clampedX, clampedY));
        if (scrollChangedListener != null) {
            scrollChangedListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        YZJLog.logSilent("SysWebView",
                String.format(Locale.US, "onScrollChanged, l=%d, t=%d, oldl=%d, oldt=%d",
                        l, t, oldl, oldt));
        if (scrollChangedListener != null) {
            // The listener receives the current getScrollY() as its first argument, ahead of the
            // new and old positions.
            scrollChangedListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void pause() {
        // Maps to WebView.onPause, which pauses this view only.
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }

    @Override
    public void setLayerType(int layerType) {
        // Passes a null Paint, so the layer uses default paint settings.
        setLayerType(layerType, null);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A null client is replaced by the fallback, so the render-crash guard can never be
        // removed by clearing the client.
        if (client == null) {
            client = defaultClient;
        }
        super.setWebViewClient(client);
    }

    /**
     * Stays null until set; each scroll callback checks it before forwarding.
     */
    private IWebViewScrollChangedListener scrollChangedListener;

    @Override
    public void setWebViewScrollChangedListener(IWebViewScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }
}
