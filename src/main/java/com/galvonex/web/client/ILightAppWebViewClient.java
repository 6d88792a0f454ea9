/*
 * Lets a WebViewClient expose its hybrid adapter and receive a destroy call.
 */
package com.galvonex.web.client;

/**
 * WebViewClient需要实现的能力接口
 */
public interface ILightAppWebViewClient extends IHybridWebViewClientAdapter.Get{

    void onDestroy();

}
