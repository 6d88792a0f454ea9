/*
 * On an "exitGroup" signal, syncs exited groups when no local update time is stored or the
 * incoming lastUpdateTime is later.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * 退出群通知的信令处理
 *
 */
public class ExitGroupCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "exitGroup";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        String lastUpdateTime = jsonObject.optString("lastUpdateTime");
        final String localLastUpdateTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (VerifyTools.isBlank(localLastUpdateTime)) {
            GetMsgManager.getInstance().syncExitGroups();
        } else if (lastUpdateTime.compareTo(localLastUpdateTime) > 0) {
            GetMsgManager.getInstance().syncExitGroups();
        }
    }
}
