package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

/**
 * Callback for a JS request to take over the default back and close keys.
 */
public interface IDefBackOrClose {
    /**
     * js调用 是否拦截默认的返回键
     */
    void defBack(boolean intercept, BaseJsResponse response);

    /**
     * js调用 是否拦截默认的关闭键
     */
    void defClose(boolean intercept, BaseJsResponse response);
}
