/*
 * Ties the generic web control to the platform WebView. It creates the settings wrapper, a
 * JS-aware WebViewClient bound to the given JS object name, and a chrome client, then attaches
 * both clients to the view. The constructor without insertJS passes false for it. Which chrome
 * client is made depends on whether the web context has a video view parent.
 */
package com.galvonex.web.sys;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.AbsWebControl;
import com.galvonex.web.view.IWebViewSetting;

public class SysJsWebControl extends AbsWebControl<SysWebView, SysLightAppJsWebViewClient, SysLightAppWebViewChromeClient> {
    public SysJsWebControl(IWebContext webContext, SysWebView webView, String jsObjName) {
        super(webContext, webView, jsObjName, false);
    }

    public SysJsWebControl(IWebContext webContext, SysWebView webView, String jsObjName, boolean insertJS) {
        super(webContext, webView, jsObjName, insertJS);
    }

    /**
     * Both clients are set on the view here; a null WebViewClient would be replaced by the view's
     * render-crash guard client.
     */
    @Override
    protected void bindClients(SysWebView webView, SysLightAppJsWebViewClient webViewClient, SysLightAppWebViewChromeClient webChromeClient) {
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected IWebViewSetting createWebViewSetting(SysWebView webView) {
        return new SysWebViewSettingWrapper(webView);
    }

    @Override
    protected SysLightAppWebViewChromeClient createChromeClient() {
        // The single-view variant is chosen only when the context and its video view parent are
        // both non-null; otherwise the plain client is used.
        if (webContext != null && webContext.getWebVideoViewParent() != null) {
            return new SingleSysLightAppWebViewChromeClient(webContext);
        } else {
            return new SysLightAppWebViewChromeClient(webContext);
        }
    }

    @Override
    protected SysLightAppJsWebViewClient createWebViewClient(String jsObjName) {
        // The client receives this control's web view, context and JS object name.
        return new SysLightAppJsWebViewClient(getWebView(), webContext, jsObjName);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener sslErrorListener) {
        super.setSslErrorListener(sslErrorListener);
    }
}
