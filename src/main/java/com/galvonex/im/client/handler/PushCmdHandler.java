/*
 * Handles the "push" command. It parses the JSON string under "msg" into a Foo, then sends an ack
 * back through the Mars service. Only after that does it hand the msgId and the raw payload to
 * MelvenixPushManager.handlePushMessage. A payload that fails to parse is dropped silently, with
 * neither step taken.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.galvonex.im.client.AbsCmdHandler;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.task.query.BusinessTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DeviceIDManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push命令处理，收到后回执ack
 */
public class PushCmdHandler extends AbsCmdHandler {
    @Override
    @NonNull
    public String getCmd() {
        return "push";
    }

    @Override
    protected void handleMessage3(JSONObject msgObj) {
        YZJLog.debug("PushCmdHandler", "PushCmdHandler realHandSingleMessage msgObj:" + msgObj);
        String msg = msgObj.optString("msg");
        // A missing "msg" yields "" from optString, which fails to parse below and ends in the
        // empty catch.
        if (msg != null) {
            try {
                JSONObject msgJson = new JSONObject(msg);
                Foo foo = new Foo();
                foo.content = msgJson.optString("content");
                foo.groupId = msgJson.optString("groupId");
                foo.msgId = msgJson.optString("msgId");
                foo.mode = msgJson.optInt("mode");
                foo.badge = msgJson.optInt("badge");
                foo.pushId = msgJson.optString("pushId");
                foo.title = msgJson.optString("title");
                foo.newContent = msgJson.optString("newContent");
                sendAck(foo);
                MelvenixPushManager.handlePushMessage(MelvenixApplication.getContext(), foo.msgId, msg);
            } catch (JSONException e) {
            }

        }
    }

    private void sendAck(Foo foo) {
        try {
            JSONObject msgObj = new JSONObject();
            // The ack echoes the command name with type "ack", this device's id and the parsed
            // msgId and pushId. It is queued as a BusinessTask labelled "push_ack" with an empty
            // second JSONObject.
            msgObj.put("cmd", getCmd());
            msgObj.put("type", "ack");
            msgObj.put("deviceId", DeviceIDManager.getInstance().fetchDeviceId());
            msgObj.put("msgId", foo.msgId);
            msgObj.put("pushId", foo.pushId);
            MarsServiceProxy.getInstance().sendTask(new BusinessTask(msgObj, new JSONObject(), "push_ack"));
        } catch (JSONException e) {
        }
    }


    /**
     * Flat holder for the parsed push fields; only msgId and pushId are read back in this class.
     */
    static class Foo {
        int mode;
        int badge;
        String groupId;
        String msgId;
        String content;
        String pushId;
        String title;
        String newContent;

        @Override
        public String toString() {
            return "Foo{" +
                    "mode=" + mode +
                    ", badge=" + badge +
                    ", groupId='" + groupId + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", content='" + content + '\'' +
                    ", pushId='" + pushId + '\'' +
                    ", title='" + title + '\'' +
                    ", newContent='" + newContent + '\'' +
                    '}';
        }
    }
}
