/*
 * Concrete AbsWebControl for a SysWebView. The base class calls its factory hooks to build the ad
 * WebView client, a chrome client and a settings wrapper, and then uses bindClients to install
 * both clients on the view. The chrome client type depends on whether the web context offers a
 * parent view for video.
 */
package com.galvonex.web.miniapp.ad;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.galvonex.web.sys.SingleSysLightAppWebViewChromeClient;
import com.galvonex.web.sys.SysLightAppWebViewChromeClient;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.sys.SysWebViewSettingWrapper;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.IWebViewContainer;
import com.galvonex.web.view.AbsWebControl;
import com.galvonex.web.view.IWebViewSetting;

public class AdSysWebControl extends AbsWebControl<SysWebView, AdSysLightAppWebViewClient, SysLightAppWebViewChromeClient> {


    public AdSysWebControl(IWebContext context, SysWebView webView, String tag) {
        super(context, webView, tag);
    }

    @Override
    protected void bindClients(SysWebView webView, AdSysLightAppWebViewClient adSysLightAppWebViewClient, SysLightAppWebViewChromeClient sysLightAppWebViewChromeClient) {
        // Both clients must be installed on the view, otherwise the platform defaults handle
        // navigation and chrome events.
        webView.setWebViewClient(adSysLightAppWebViewClient);
        webView.setWebChromeClient(sysLightAppWebViewChromeClient);
    }

    @Override
    protected IWebViewSetting createWebViewSetting(SysWebView webView) {
        return new SysWebViewSettingWrapper(webView);
    }

    @Override
    protected SysLightAppWebViewChromeClient createChromeClient() {
        // The assignment works because IWebContext can be used as an IWebViewContainer. A null
        // context leads to the plain chrome client.
        IWebViewContainer viewContainer = webContext;
        if (viewContainer != null && viewContainer.getWebVideoViewParent() != null)
            return new SingleSysLightAppWebViewChromeClient(webContext);
        return new SysLightAppWebViewChromeClient(webContext);
    }

    @Override
    protected AdSysLightAppWebViewClient createWebViewClient(String tag) {
        // The tag is handed on so that the client's log lines are filed under this control's tag.
        return new AdSysLightAppWebViewClient(webContext, tag);
    }

    @Override
    public void setSslErrorListener(IReceiveSSLErrorListener sslErrorListener) {
        super.setSslErrorListener(sslErrorListener);
    }
}
