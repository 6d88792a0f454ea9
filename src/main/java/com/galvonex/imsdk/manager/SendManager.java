package com.galvonex.imsdk.manager;

import com.galvonex.imsdk.core.ResultCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.SendResult;

/**
 * Sends one message; success and failure both arrive through the callback.
 */
public interface SendManager {
    void sendMessage(YunMessage msg, ResultCallback<SendResult> callback);
}
