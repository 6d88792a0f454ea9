/*
 * Adapter contract that adds three things to the inherited setters for the JS bridge helper and
 * the title and progress listeners: it takes the app id, may consume back presses, and releases
 * its state in onDestroy.
 */
package com.galvonex.web.chrome;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.view.IWebViewProgressListener;
import com.galvonex.web.view.IWebViewTitleChangedListener;

/**
 * 轻应用ChromeClient适配器，提供轻应用所需的诸如JSBridge/appId等特有具体实现
 */
public interface ILightAppWebViewChromeClientAdapter extends
        IJsBridgeHelper.Set,
        IWebViewTitleChangedListener.Set,
        IWebViewProgressListener.Set, IJsActResult {

    void setAppId(String mAppId);

    boolean handleBackPress();

    void onDestroy();

    interface Get {
        ILightAppWebViewChromeClientAdapter getAdapter();
    }
}
