/*
 * Handles the "mCloudParam" command: when no local update time is stored, or the server's
 * lastUpdateTime sorts later than it, GetMsgManager syncs the dictionary with the server time.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * mCloud参数变更命令
 */
public class MCloudParamCmdHandler extends AbsCmdHandler {
    @Override
    @NonNull
    public String getCmd() {
        return "mCloudParam";
    }

    @Override
    protected void handleMessage3(JSONObject msgObj) {
        // A missing key gives an empty string, which never sorts later, so then only a blank local
        // time leads to a sync, passing that empty string.
        String serverLastUpdateTime = msgObj.optString("lastUpdateTime");
        String localLastUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
        //为空也同步一次
        if (VerifyTools.isBlank(localLastUpdateTime) || (serverLastUpdateTime.compareTo(localLastUpdateTime) > 0)) {
            GetMsgManager.getInstance().syncDictionary(serverLastUpdateTime);
        }
    }


}
