/*
 * Declares a JS bridge contract on top of IJsActResult: register BaseOperation classes, dispatch,
 * parse incoming data, release registrations, and receive activity results and JS events.
 * registerOperation and dispatch return the helper so calls can chain; Get and Set are
 * single-method accessors for an instance.
 */
package com.galvonex.web.helper;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.request.IProguardKeeper;

public interface IJsBridgeHelper extends IJsActResult {
    interface Get {
        IJsBridgeHelper get();
    }
    interface Set {
        void set(IJsBridgeHelper jsBridgeHelper);
    }
    /**
     * 注册小程序解析类
     */
    IJsBridgeHelper registerOperation(Class<? extends BaseOperation> clazz, Object extended);

    /**
     * 开始小程序自定义的JS交互
     *
     * @param extended : 扩展参数
     */
    IJsBridgeHelper dispatch(Object... extended);

    /**
     * 解析配置，并选择具体指令
     */
    boolean parse(String data);

    /**
     * 释放当前注册的所有类
     */
    void release();

    void onActivityResult2(Context context, Intent intent);

    void onEvent(JsEvent paramJsEvent, IProguardKeeper response);
}
