/*
 * FrameLayout that hosts a SysWebView, taken from the web_merge_sys_web layout, and wraps it in an
 * AdSysWebControl. Callers must call attachWebControl before getWebControl returns anything other
 * than null.
 */
package com.galvonex.web.miniapp.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ocrm.im.R;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;

public class AdWebView extends FrameLayout {

    /**
     * Stays null until attachWebControl runs. Each later call to attachWebControl replaces it.
     */
    private IWebControl webControl;

    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IWebControl attachWebControl(IWebContext webViewContainer, String id) {
        // The layout is inflated only on the first call, so repeated calls do not add a second
        // WebView. Later calls build a new control around the same view.
        if (webControl == null)
            inflate(getContext(), R.layout.web_merge_sys_web, this);
        // The view with id web_merge_wv must be a SysWebView, or the cast on the next line throws
        // ClassCastException.
        IWebViewOwner webViewOwner = findViewById(R.id.web_merge_wv);
        webControl = new AdSysWebControl(webViewContainer, (SysWebView) webViewOwner, id);
        return webControl;
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    public IWebControl getWebControl() {
        return webControl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
