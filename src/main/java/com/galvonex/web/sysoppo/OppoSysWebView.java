/*
 * A Heytap-kernel WebView that also implements the app's IWebViewOwner, mapping its view-neutral
 * calls onto kernel methods. Those calls cover scrolling, sizes, hit tests, JavaScript evaluation,
 * and pause and resume. Every constructor installs a fallback view client that survives later
 * setWebViewClient(null) calls, so a render process crash is always reported as handled. Touch and
 * scroll events are forwarded to listeners set through setOnTouchListener and
 * setWebViewScrollChangedListener. Text-selection action modes can be switched off with
 * setDisableActionModeForChild.
 */
package com.galvonex.web.sysoppo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.heytap.browser.export.webview.RenderProcessGoneDetail;
import com.heytap.browser.export.webview.WebView;
import com.heytap.browser.export.webview.WebViewClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.IWebViewScrollChangedListener;
import com.galvonex.web.view.SafeWebActionModeCallback;
import com.galvonex.web.view.WebHitTestResult;

import java.util.Locale;

public class OppoSysWebView extends WebView implements IWebViewOwner {
    /**
     * Returning true from onRenderProcessGone tells the kernel the app handled the crash, which
     * keeps the app process from being killed. This client is used whenever no other client is
     * set.
     */
    private final WebViewClient defaultClient = new WebViewClient() {
        @Override
        public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
            YZJLog.warn("OppoSysWebView", "render process gone on client-less OppoSysWebView, return true to avoid app kill");
            return true;
        }
    };
    /**
     * Null until set; onScrollChanged and onOverScrolled check it before each call.
     */
    private IWebViewScrollChangedListener scrollListener;
    private View.OnTouchListener touchListener;
    /**
     * Checked by all four startActionMode overrides.
     */
    private boolean actionModeDisabled = false;

    public OppoSysWebView(Context context) {
        super(context);
        installDefaultClient();
    }

    private void installDefaultClient() {
        // Calls super directly so the fallback is installed as-is instead of passing through the
        // null check in setWebViewClient.
        super.setWebViewClient(defaultClient);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // When disabled, this returns null and no action mode starts. Otherwise the callback is
        // wrapped in SafeWebActionModeCallback before the kernel sees it.
        return actionModeDisabled ? null : super.startActionMode(SafeWebActionModeCallback.wrap(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View childView, ActionMode.Callback callback) {
        return actionModeDisabled ? null : super.startActionModeForChild(childView, SafeWebActionModeCallback.wrap(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int mode) {
        return actionModeDisabled ? null : super.startActionMode(SafeWebActionModeCallback.wrap(callback), mode);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return actionModeDisabled ? null : super.startActionModeForChild(originalView, SafeWebActionModeCallback.wrap(callback), type);
    }

    public OppoSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installDefaultClient();
    }

    public OppoSysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installDefaultClient();
    }

    @Override
    public void evaluateJs(String js, ValueCallback<String> callback) {
        // Wraps the platform callback in OppoValueCallback because the kernel expects its own
        // ValueCallback type.
        evaluateJavascript(js, new OppoValueCallback(callback));
    }

    /**
     * The platform form of evaluateJavascript (IWebView), run through the Heytap kernel; a null
     * callback drops the result.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback == null ? null : new OppoValueCallback(callback));
    }

    /**
     * The page as it is drawn now (IWebView); the kernel has no picture capture of its own.
     */
    @Override
    public Picture capturePicture() {
        Picture picture = new Picture();
        // Each side is raised to at least 1, so a view not yet laid out (width 0) still records a
        // 1x1 picture.
        Canvas canvas = picture.beginRecording(Math.max(1, getWidth()), Math.max(1, getHeight()));
        draw(canvas);
        picture.endRecording();
        return picture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener's return value is ignored, so it sees every event but cannot stop the event
        // from reaching the view.
        if (touchListener != null)
            touchListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollToY(int scrollY) {
        scrollTo(0, scrollY);
    }

    @Override
    public int getContentHeight() {
        // Each call also turns off the horizontal scroll bar before returning the kernel's content
        // height.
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
        // A null hit result from the kernel becomes WebHitTestResult.empty(), so callers never get
        // null.
        com.heytap.browser.export.webview.WebView.HitTestResult extensionResult = getHitTestResult();
        if (extensionResult != null) {
            return WebHitTestResult.create(extensionResult.getType(), extensionResult.getExtra());
        }
        return WebHitTestResult.empty();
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

        // String.format with Locale.US keeps the numbers in ASCII digits regardless of the device
        // locale.
        YZJLog.logSilent("OppoSysWebView", String.format(Locale.US, "onOverScrolled, scrollX=%d, scrollY=%d, clampedX=%s, clampedY=%s",
                scrollX, scrollY, clampedX, clampedY));
        if (scrollListener != null)
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        YZJLog.logSilent("OppoSysWebView", String.format(Locale.US, "onScrollChanged, l=%d, t=%d, oldl=%d, oldt=%d",
                l, t, oldl, oldt));
        if (scrollListener != null)
            scrollListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
    }


    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onResume();
    }

    /**
     * The flag affects every startActionMode overload, not only the ForChild ones.
     */
    public void setDisableActionModeForChild(boolean disabled) {
        actionModeDisabled = disabled;
    }

    @Override
    public void setLayerType(int layerType) {
        setLayerType(layerType, null);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        touchListener = l;
        // The listener is kept here for dispatchTouchEvent and is also passed to the base view.
        super.setOnTouchListener(l);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A null client restores defaultClient, so the render-crash handler is never lost.
        super.setWebViewClient(client == null ? defaultClient : client);
    }

    @Override
    public void setWebViewScrollChangedListener(IWebViewScrollChangedListener l) {
        scrollListener = l;
    }

    /**
     * Adapts a platform android.webkit.ValueCallback to the kernel's ValueCallback by passing each
     * value straight through.
     */
    static class OppoValueCallback implements com.heytap.browser.export.webview.ValueCallback<String> {
        ValueCallback<String> callback;

        public OppoValueCallback(ValueCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveValue(String value) {
            callback.onReceiveValue(value);
        }
    }
}
