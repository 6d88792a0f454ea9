/*
 * A query task sent only over the long channel with command id 2. The request JSON carries cmd,
 * type and an optional lastUpdateTime, and the bundle gets a 600000 ms total timeout and
 * retryCount -1. When the tag is "query_message" and the bundle's "reason" entry is one of three
 * values, onTaskStart touches the poll timer with 1500, and a fully successful onTaskEnd touches
 * it with -1 and updates the receiving status. Every end is reported through reportTaskEnd under
 * queryTag.
 */
package com.galvonex.imsdk.mars.task.query;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.task.base.AbstractTaskWrapper;
import com.galvonex.imsdk.mars.task.base.JsonMarsTaskWrapper;
import com.galvonex.imsdk.mars.utils.TaskProperty;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过长连接发起的查询任务
 **/
@TaskProperty(
        host = "",
        path = "",
        shortChannelSupport = false,
        longChannelSupport = true,
        cmdID = 2)
public class BusinessTask extends JsonMarsTaskWrapper {

    private String queryTag;

    public BusinessTask(String cmd, String type, String lastUpdateTime) {
        super(new JSONObject(), new JSONObject());
        // For example, cmd "message" gives "query_message", the only tag isReconnectReason
        // accepts.
        this.queryTag = "query_" + cmd;
        // Only this constructor sets priority; the three-argument one leaves it at 0.
        super.priority = AbstractTaskWrapper.defaultPriority;
        // 10 * 60 * 1000 = 600000 ms, that is, ten minutes.
        super.getProperties().putInt("totalTimeout", 10 * 60 * 1000);
        super.getProperties().putInt("retryCount", -1);
        try {
            requestJson.put("cmd", cmd);
            requestJson.put("type", type);
            // lastUpdateTime is left out of the request when it is null or empty.
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                requestJson.put("lastUpdateTime", lastUpdateTime);
            }
        } catch (JSONException ignore) {

        }
    }

    /**
     * The caller supplies the JSON objects and the tag directly, so the tag need not start with
     * "query_".
     */
    public BusinessTask(JSONObject reqEntity, JSONObject respEntity, String queryTag) {
        super(reqEntity, respEntity);
        super.getProperties().putInt("totalTimeout", 10 * 60 * 1000);
        super.getProperties().putInt("retryCount", -1);
        this.queryTag = queryTag;
    }

    @Override
    public void onPreEncode(JSONObject req) {
        YZJLog.logDebug("yzj-im", "BusinessTask onPreEncode, req = " + req);
    }

    @Override
    public void onPostDecode(JSONObject resp) {
        YZJLog.logDebug("yzj-im", "BusinessTask onPostDecode, response = " + resp);
    }

    @Override
    public void onTaskStart(int taskID) throws RemoteException {
        // The parent call runs first so that startTime and task_id are set before the poll timer
        // is touched.
        super.onTaskStart(taskID);
        if (this.isReconnectReason()) {
            MarsServiceProxy.getInstance().touchPollTimer(taskID, 1500L);
        }
    }

    @Override
    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
        super.onTaskEnd(taskID, errType, errCode);
        // Both errType and errCode must be 0; any failure skips the timer and status updates but
        // still reaches the report below.
        if (errType == 0 && errCode == 0 && this.isReconnectReason()) {
            MarsServiceProxy.getInstance().touchPollTimer(taskID, -1L);
            MarsServiceProxy.getInstance().updateReceivingStatus(2, 202, null, null, null);
        }
        // Runs for every outcome, after the parent has logged the duration.
        super.reportTaskEnd(taskID, queryTag, errCode);
    }

    private boolean isReconnectReason() {
        if ("query_message".equals(queryTag)) {
            Bundle bundle = super.getProperties();
            // A missing "reason" entry gives null, which matches none of the three values and
            // returns false.
            String reason = bundle.getString("reason");
            return "open_session_succ".equals(reason) || "enter_foreground".equals(reason) || "network_change".equals(reason);
        }
        return false;
    }
}
