/*
 * Receives an SSL error code and description together with a listener from the web view client
 * adapter; the nested Set interface lets an object accept one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.galvonex.web.client.LightAppWebViewClientAdapter;

public interface IReceiveSSLErrorListener {
    void onReceiveSslError(int errorCode, String description, LightAppWebViewClientAdapter.OnReceiveSslListener onReceiveSslListener);

    interface Set {
        void setSslErrorListener(IReceiveSSLErrorListener sslErrorListener);
    }
}
