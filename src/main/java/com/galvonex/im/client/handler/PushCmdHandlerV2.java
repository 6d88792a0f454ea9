package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

/**
 * newPush命令处理：长连接恢复后 query newPush 的应答，与 push 相同地展示并以 newPush 回执ack
 */
public class PushCmdHandlerV2 extends PushCmdHandler {

    @Override
    @NonNull
    public String getCmd() {
        return "newPush";
    }
}
