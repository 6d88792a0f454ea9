/*
 * Serialises message-callback registration against a reset. dispatchMessage registers a callback
 * with GetMsgManager only when no reset is running and the callback's type is 7 or 10. reset
 * raises the busy flag, stops all sending, clears the callbacks and logs out of the IM client,
 * then lowers the flag.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.service.GetMsgManager;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.msg.SendMsgManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class EcLite {

    private static AtomicBoolean busy = new AtomicBoolean(false);

    public static synchronized void dispatchMessage(EcLiteMessageCallback callback) {
        if (isBusy()) {
            return;
        }
        int whichType = callback.getType();
        // Callbacks of any other type are dropped without notice, as are all callbacks while a
        // reset runs.
        if (whichType == 7 || whichType == 10) {
            GetMsgManager.getInstance().addCallback(callback);
        }
    }

    /**
     * 1.停止所有消息发送器；
     * 2.清空所有消息接收处理器；
     * 3.通知云信sdk主动登出；
     */
    public static void reset() {
        synchronized (EcLite.class) {
            if (busy == null)
                busy = new AtomicBoolean(true);
            else
                busy.set(true);
        }
        SendMsgManager.getInstance().stopAllSending();
        GetMsgManager.getInstance().clearCallbacks();
        IMClient.getInstance().cancelAllYunIm();
        // Reached only when the three calls above return normally; an exception leaves the flag
        // set.
        busy.set(false);
    }

    private static boolean isBusy() {
        if (busy == null)
            busy = new AtomicBoolean(false);
        return busy.get();
    }

    public static void deleteMessage(String msgId) {
        GetMsgManager.getInstance().resetMarsSession(msgId);
    }

    public static void checkMeetingLogout() {
        BizMeetingRouterManager.Companion.getMeetingHelperRouterService().checkAndLogout();
    }
}
