/*
 * Receives push commands as a command name plus JSON text. Each command is passed to the first
 * registered CmdHandler whose getCmd equals it. filterMessage accepts every message, so all of
 * them reach onMessage. cancelAll calls cancel on every registered handler.
 */
package com.galvonex.im.client;

import com.alnedex.assistant.signal.handler.AssistantExtSystemMsgCmdHandler;
import com.alnedex.assistant.signal.handler.AssistantNotifyCmdHandler;
import com.galvonex.im.client.handler.AppSubCmdHandler;
import com.galvonex.im.client.handler.AuthCmdHandler;
import com.galvonex.im.client.handler.DirectPushCmdHandler;
import com.galvonex.im.client.handler.ExitExtGroupCmdHandler;
import com.galvonex.im.client.handler.ExitGroupCmdHandler;
import com.galvonex.im.client.handler.ExtMessageCmdHandler;
import com.galvonex.im.client.handler.ExtMessageReadCmdHandler;
import com.galvonex.im.client.handler.ExtSystemMsgCmdHandler;
import com.galvonex.im.client.handler.FullPushMsgCmdHandler;
import com.galvonex.im.client.handler.MCloudParamCmdHandler;
import com.galvonex.im.client.handler.MercErrorCmdHandler;
import com.galvonex.im.client.handler.MessageCmdHandler;
import com.galvonex.im.client.handler.MessageReadCmdHandler;
import com.galvonex.im.client.handler.PresenceCmdHandler;
import com.galvonex.im.client.handler.PushCmdHandler;
import com.galvonex.im.client.handler.PushCmdHandlerV2;
import com.galvonex.im.client.handler.UserLoginChangeCmdHandler;
import com.galvonex.imsdk.PushObserver;
import com.galvonex.imsdk.push.PushUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCmdObserver extends PushObserver.Stub {

    /**
     * A HashSet, so iteration order is unspecified. Because onMessage stops at the first match,
     * each command reaches only one handler.
     */
    private Set<CmdHandler> handlers = new HashSet<>();

    public AllCmdObserver(){
        handlers.add(new AppSubCmdHandler());
        handlers.add(new AuthCmdHandler());
        handlers.add(new ExitExtGroupCmdHandler());
        handlers.add(new ExitGroupCmdHandler());
        handlers.add(new ExtMessageCmdHandler());
        handlers.add(new ExtMessageReadCmdHandler());
        handlers.add(new ExtSystemMsgCmdHandler());
        handlers.add(new MCloudParamCmdHandler());
        handlers.add(new MessageCmdHandler());
        handlers.add(new MessageReadCmdHandler());
        handlers.add(new PresenceCmdHandler());
        handlers.add(new MercErrorCmdHandler());
        handlers.add(new PushCmdHandler());
        handlers.add(new PushCmdHandlerV2());
        handlers.add(new FullPushMsgCmdHandler());
        handlers.add(new DirectPushCmdHandler());
        handlers.add(new UserLoginChangeCmdHandler());
        // 助手消息
        handlers.add(new AssistantNotifyCmdHandler("assistantMessage"));
        handlers.add(new AssistantNotifyCmdHandler("assistantMessageRead"));
        handlers.add(new AssistantNotifyCmdHandler("assistantSpaceChange"));
        handlers.add(new AssistantNotifyCmdHandler("assistantTaskChange"));
        handlers.add(new AssistantExtSystemMsgCmdHandler());
    }

    @Override
    public void onMessage(String command, String message) {
        try {
            // If the text is not valid JSON, the JSONException below is swallowed and the message
            // is dropped without any log.
            JSONObject messageJo = new JSONObject(message);
            boolean executed = false;
            for (CmdHandler hd : handlers) {
                // StringUtils.equals is null-safe: a null command matches only a handler whose
                // getCmd returns null.
                if (StringUtils.equals(command, hd.getCmd())){
                    hd.dispatch(messageJo);
                    executed = true;
                    break;
                }
            }
            // Messages no handler matched are logged with their full payload.
            if (!executed){
                PushUtils.logPushWithTag("AllCmdObserver","Unsupported message : " + message);
            }
        } catch (JSONException e) {
            //ignore
        }
    }

    @Override
    public boolean filterMessage(String message) {
        //统一分发
        return  true;
    }

    /**
     * Uses the same set as onMessage, so every handler built in the constructor is cancelled.
     */
    public void cancelAll(){
        for (CmdHandler hd : handlers) {
            hd.cancel();
        }
    }
}
