/*
 * Plugs the Heytap-kernel view, its view client, chrome client and settings wrapper into the
 * shared AbsWebControl, which calls the factory methods here to build each part. The view client
 * is built from the control's own web view, context and app id. bindClients then attaches both
 * clients to the view.
 */
package com.galvonex.web.sysoppo;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.AbsWebControl;
import com.galvonex.web.view.IWebViewSetting;

/**
 * WebControl For Oppo
 *
 */
public class OppoSysJsWebControl extends AbsWebControl<OppoSysWebView, OppoSysLightAppJsWebViewClient, OppoSysLightAppWebViewChromeClient> {

    /**
     * Shortcut for the four-argument form with ignoreMessage set to false.
     */
    public OppoSysJsWebControl(IWebContext webContext, OppoSysWebView webView, String appId) {
        super(webContext, webView, appId, false);
    }

    public OppoSysJsWebControl(IWebContext webContext, OppoSysWebView webView, String appId, boolean ignoreMessage) {
        super(webContext, webView, appId, ignoreMessage);
    }

    @Override
    protected void bindClients(OppoSysWebView webView, OppoSysLightAppJsWebViewClient webViewClient, OppoSysLightAppWebViewChromeClient webChromeClient) {
        // The chrome client is set before the view client; OppoSysWebView replaces a null view
        // client with its own default.
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected IWebViewSetting createWebViewSetting(OppoSysWebView webView) {
        return new OppoSysWebViewSettingWrapper(webView);
    }

    @Override
    protected OppoSysLightAppWebViewChromeClient createChromeClient() {
        return new OppoSysLightAppWebViewChromeClient(webContext);
    }

    @Override
    protected OppoSysLightAppJsWebViewClient createWebViewClient(String appId) {
        return new OppoSysLightAppJsWebViewClient(getWebView(),
                webContext, appId);
    }

    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener listener) {
        // Only forwards to the base class.
        super.setSslErrorListener(listener);
    }

}
