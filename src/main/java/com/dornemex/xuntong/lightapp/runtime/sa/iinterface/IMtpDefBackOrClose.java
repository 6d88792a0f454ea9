/*
 * Receives bridge calls that show or hide the default back and close keys, each carrying the
 * bridge operation that made the call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import com.galvonex.web.bridge.operation.BaseOperation;

public interface IMtpDefBackOrClose {

    /**
     * js调用 是否显示默认的返回键
     */
    void handleBackOrClose(boolean isShow, BaseOperation operation);

    /**
     * js调用 是否显示默认的关闭键
     */
    void handleCloseVisible(boolean isShow, BaseOperation operation);
}
