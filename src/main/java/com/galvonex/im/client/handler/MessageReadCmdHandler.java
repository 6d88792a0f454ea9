/*
 * Handles the "messageRead" command by syncing unread messages when the server's lastUpdateTime
 * sorts later than the one in ShellSPConfigModule, or when none is stored locally.
 */
package com.galvonex.im.client.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * 消息已读状态更新命令
 */
public class MessageReadCmdHandler extends AbsCmdHandler {

    @Override
    @NonNull
    public String getCmd() {
        return "messageRead";
    }

    @Override
    protected void handleMessage3(JSONObject msgObj) {
        String serverLastUpdateTime = msgObj.optString("lastUpdateTime");
        // An empty or missing server time skips everything, so a blank local time alone never
        // triggers a sync here.
        if (!TextUtils.isEmpty(serverLastUpdateTime)) {
            String localLastUpdateTime = ShellSPConfigModule.
                    getInstance().getMsgUnreadLastUpdateTime();
            // Newer means later in string order, which matches time order only for timestamps of
            // the same format and length.
            if (VerifyTools.isBlank(localLastUpdateTime) || (serverLastUpdateTime.compareTo(localLastUpdateTime) > 0)) {
                GetMsgManager.getInstance().syncUnreadMessages(serverLastUpdateTime);
            }
        }

    }
}
