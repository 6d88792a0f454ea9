/*
 * Declares the controller that drives one embedded web view of type WV. It covers URL loading and
 * reload; pause, resume, release and destroy; back handling; the title bar; cache mode; and
 * settings access. It also inherits listener registration from the extended Set interfaces.
 */
package com.galvonex.web.view;

import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.ui.IWebContext;

/**
 * web工具相关接口
 */
public interface IWebControl<WV extends IWebViewOwner>
        extends IJsActResult, IWebViewStateChange.Set, IWebViewProgressListener.Set,
        IJsBridgeHelper.Get, IReceiveErrorListener.Set,
        IPageListener.Set, IReceiveSSLErrorListener.Set, IWebViewScrollChangedListener.Set,
        IWebViewTitleChangedListener.Set {

    void setTitleBar(TitleBar titleBar);

    void loadUrl4(String url4LoadWebPage);

    TitleBar getTitleBar();

    /**
     * SampleWebView treats a null result as a released control and rebinds it to the existing view
     * or rebuilds it.
     */
    IWebContext getWebContext();

    WV getWebView();

    /**
     * Returned as Object, so callers must cast to the client type of the underlying core.
     */
    Object getWebViewClient();

    void addWebView(View view);

    /**
     * SampleWebView calls this during crash recovery and logs any exception it throws instead of
     * propagating it.
     */
    void destroyWebView();

    void setUrl(String url);

    boolean onBackPressed();

    void onDestroy();

    void pause();

    String getUrl3();

    IWebViewSetting getWebViewSetting();

    void release();

    void resume();

    void setFailControl(AbsWebAppHelper.IFailControl failErrPageSetter);

    void setCacheMode(int cacheMode);

    void reload();

    DefaultSetupFlow.OnFlowListener getFlowListener();
}
