/*
 * On an "exitExtGroup" signal, syncs exited external groups when no local update time is stored or
 * the incoming lastUpdateTime sorts after it.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * 退出外部群通知的信令处理
 */
public class ExitExtGroupCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "exitExtGroup";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        String lastUpdateTime = jsonObject.optString("lastUpdateTime");
        final String localLastUpdateTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (VerifyTools.isBlank(localLastUpdateTime)) {
            GetMsgManager.getInstance().syncExitExtGroups();
        } else if (lastUpdateTime.compareTo(localLastUpdateTime) > 0) {
            GetMsgManager.getInstance().syncExitExtGroups();
        }
    }
}
