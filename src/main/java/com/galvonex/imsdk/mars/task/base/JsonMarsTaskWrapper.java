/*
 * Adapts the base task to JSON bodies. req2buf lets the subclass adjust requestJson in
 * onPreEncode, then serializes it as UTF-8. buf2resp parses the reply into a new responseJson and
 * passes it to onPostDecode. reportTaskEnd builds a size and duration summary from both objects
 * and hands it to reportLongConnectLog.
 */
package com.galvonex.imsdk.mars.task.base;

import android.os.SystemClock;

import com.tencent.mars.stn.StnLogic;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * <p>
 * JsonMarsTaskWrapper：
 * 如果请求接口使用的是标准的 json数据，可以继承该类
 * 请求数据在 requestJson 中，响应数据在 responseJson 中
 */
public abstract class JsonMarsTaskWrapper extends AbstractTaskWrapper {

    protected JSONObject requestJson;
    protected JSONObject responseJson;

    /**
     * Both objects are kept by reference; a null requestJson makes req2buf fall into its catch and
     * send an empty body.
     */
    public JsonMarsTaskWrapper(JSONObject requestJson, JSONObject responseJson) {
        this.requestJson = requestJson;
        this.responseJson = responseJson;
    }

    public abstract void onPreEncode(JSONObject req);

    public abstract void onPostDecode(JSONObject resp);

    @Override
    public byte[] req2buf() {
        try {
            // Runs before serialization so edits made in onPreEncode are sent; any exception from
            // it or from encoding yields an empty byte array instead.
            onPreEncode(requestJson);
            return requestJson.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public int buf2resp(byte[] buf) {
        // An empty buffer returns RESP_FAIL_HANDLE_NORMAL; it skips parsing and onPostDecode
        // and leaves responseJson as it was. A parse failure returns RESP_FAIL_HANDLE_TASK_END.
        try {
            if (buf.length > 0) {
                String responseStr = new String(buf, StandardCharsets.UTF_8);
                // The field is reassigned, so an object passed into the constructor keeps its old
                // contents and does not receive the parsed reply.
                responseJson = new JSONObject(responseStr);
                onPostDecode(responseJson);
                return StnLogic.RESP_FAIL_HANDLE_NORMAL;
            }
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        } catch (Exception e) {
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
    }


    /*****************************统计耗时功能********************************/


    /**
     * @param taskId   任务id
     * @param taskDesc 任务描述
     * @param errCode  错误码
     */
    protected void reportTaskEnd(int taskId, String taskDesc, int errCode) {
        try {
            // Measured from startTime, which onTaskStart sets, so this is the time from task start
            // to the report.
            long useTime = SystemClock.elapsedRealtime() - super.startTime;
            StringBuilder fullMsg = new StringBuilder();
            fullMsg.append("taskDesc_").append(taskDesc).append(" ");
            fullMsg.append("errCode_").append(errCode).append(" ");
            // Sizes are UTF-8 byte counts of the serialized JSON; for example, {"cmd":"a"} counts
            // as 11.
            fullMsg.append("reqSize_").append(requestJson.toString().getBytes(StandardCharsets.UTF_8).length).append(" ");
            fullMsg.append("useTime_").append(useTime).append(" ");
            fullMsg.append("respSize_").append(responseJson.toString().getBytes(StandardCharsets.UTF_8).length).append(" ");
            // The full response text is appended only for a nonzero errCode, which keeps
            // successful reports short.
            if (errCode != 0) {
                String msg = responseJson.toString();
                fullMsg.append("response: ").append(msg).append(" ");
            }
            fullMsg.append("taskId_").append(taskId).append(" ");
            // Any exception above, such as a null responseJson, drops the report silently through
            // the catch.
            reportLongConnectLog("onTaskEnd", useTime, fullMsg.toString());
        } catch (Exception ignore) {

        }
    }

}
