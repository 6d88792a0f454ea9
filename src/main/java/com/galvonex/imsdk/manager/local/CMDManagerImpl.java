package com.galvonex.imsdk.manager.local;

import android.text.TextUtils;

import com.galvonex.imsdk.manager.CMDManager;
import com.galvonex.imsdk.push.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries the push commands over the in-process push socket (PushManager), one JSON request per
 * command, in the form the long link uses: cmd, type and lastUpdateTime.
 */
public class CMDManagerImpl implements CMDManager {

    @Override
    public void query(Map<String, String> cmds, String type, String reason) {
        pushQueries(cmds, type);
    }

    @Override
    public void querySync(String reason) {
        Map<String, String> cmds = new HashMap<>();
        cmds.put("sync", "");
        pushQueries(cmds, "query");
    }

    /**
     * A null map sends nothing; a null type is left out of the requests.
     */
    public void pushQueries(Map<String, String> cmds, String type) {
        if (cmds == null) {
            return;
        }
        for (Map.Entry<String, String> entry : cmds.entrySet()) {
            JSONObject req = new JSONObject();
            try {
                req.put("cmd", entry.getKey());
                if (type != null) {
                    req.put("type", type);
                }
                if (!TextUtils.isEmpty(entry.getValue())) {
                    req.put("lastUpdateTime", entry.getValue());
                }
            } catch (JSONException ignore) {
                continue;
            }
            PushManager.getInstance().trySendMessage(req.toString());
        }
    }
}
