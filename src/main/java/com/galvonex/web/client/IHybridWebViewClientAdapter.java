/*
 * Adds app-item setup plus error and SSL listener registration to the light-app adapter contract;
 * Get lets a holder expose its adapter.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;

public interface IHybridWebViewClientAdapter extends ILightAppWebViewClientAdapter, IReceiveErrorListener.Set, IReceiveSSLErrorListener.Set {

    void setAppItem(IAppItem appItem);

    interface Get {
        IHybridWebViewClientAdapter getAdapter();
    }

}
