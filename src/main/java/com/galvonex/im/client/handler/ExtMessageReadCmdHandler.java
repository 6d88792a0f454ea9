/*
 * On an "extMessageRead" signal, syncs the read list up to the incoming lastUpdateTime when no
 * local external read time is stored or the incoming one is newer.
 */
package com.galvonex.im.client.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * 已读信息更新
 *
 */
public class ExtMessageReadCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "extMessageRead";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        String lastUpdateTime = jsonObject.optString("lastUpdateTime");
        // An empty or missing time returns early, so the sync below never receives an empty
        // string.
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return;
        }

        String localLastUpdateTime = UserPrefs.getExtMsgLastReadUpdateTime();
        if (VerifyTools.isBlank(localLastUpdateTime)) {
            GetMsgManager.getInstance().syncMessageReadList(lastUpdateTime);
        } else if (lastUpdateTime.compareTo(localLastUpdateTime) > 0) {
            GetMsgManager.getInstance().syncMessageReadList(lastUpdateTime);
        }
    }
}
