/*
 * Binds the "presence" push command to a handler whose one effect on each message is a debug log
 * line, tagged PresenceCmdHandler, with the whole message.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * presence命令处理：在线状态推送，只记录日志，不缓存、不回执
 */
public class PresenceCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "presence";
    }

    @Override
    protected void handleMessage3(JSONObject msgObj) {
        YZJLog.debug("PresenceCmdHandler", "presence msgObj:" + msgObj);
    }
}
