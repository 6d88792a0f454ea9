package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

/**
 * Callback for a JS request to show or hide the default keys.
 */
public interface IDefBackOrClose {
    /**
     * js调用 是否显示默认的返回键和关闭键
     */
    void onBackOrClose(boolean isShow, BaseJsResponse callbackId);
}
