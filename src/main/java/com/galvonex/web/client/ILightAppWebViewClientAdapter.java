package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.galvonex.web.helper.IJsBridgeHelper;

/**
 * What a web control hands to its light-app WebViewClient adapter: the page tag (the light app's
 * id, used in its logs and error reports), the page listener and the JS bridge.
 */
public interface ILightAppWebViewClientAdapter {

    void setPageTag(String pageTag);

    void setPageListener(IPageListener listener);

    void setJsBridgeHelper(IJsBridgeHelper jsBridgeHelper);
}
