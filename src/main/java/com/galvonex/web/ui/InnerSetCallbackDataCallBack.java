/*
 * Receives SetCallBackData results. A Flutter result waiting in the static field, which is shared
 * by all instances, gets the data once and is then cleared; every result is also stored in
 * lastData.
 */
package com.galvonex.web.ui;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetCallBackDataOperation;

import io.flutter.plugin.common.MethodChannel;

/**
 * SetCallbackData 回调接口实现
 */
public class InnerSetCallbackDataCallBack implements SetCallBackDataOperation.ISetCallBackDataCallback {
    public static MethodChannel.Result pendingResult;
    public String lastData = "";

    @Override
    public void onCallBackData(String data) {
        if (pendingResult != null) {
            pendingResult.success(data);
            pendingResult = null;
        }
        lastData = data;
    }
}
