/*
 * Decodes a message-info reply into a FileMsgEntity, exposed through the public fileMsgEntity
 * field. That field stays null when the reply has no data object. The message details arrive as
 * JSON text inside data.param and are copied field by field according to msgType.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.im.chat.entity.FileMsgEntity;

import org.json.JSONObject;

public class MsgInfoResponse extends Response {
    public FileMsgEntity fileMsgEntity = null;

    @Override
    protected void decodeBody(JSONObject responseObject) throws Exception {
        JSONObject jsonObject = responseObject.optJSONObject("data");
        if (jsonObject != null) {
            // param is itself JSON text. If the key is absent, optString yields an empty string,
            // this constructor throws, and the decode fails.
            JSONObject paramObject = new JSONObject(jsonObject.optString("param"));
            FileMsgEntity fileMsgEntity = new FileMsgEntity();
            int msgType = paramObject.optInt("msgType");
            if (msgType == 2) {
                fileMsgEntity.msgType = msgType;
                fileMsgEntity.content = paramObject.optString("content");
                fileMsgEntity.effectiveDuration = paramObject.optInt("effectiveDuration");
            } else if (msgType == 8) {
                fileMsgEntity.msgType = msgType;
                fileMsgEntity.content = paramObject.optString("content");
                fileMsgEntity.isEncrypted = paramObject.optBoolean("isEncrypted");
                fileMsgEntity.fileId = paramObject.optString("file_id");
                fileMsgEntity.name = paramObject.optString("name");
                fileMsgEntity.effectiveDuration = paramObject.optInt("effectiveDuration");
                fileMsgEntity.uploadDate = paramObject.optString("uploadDate");
                fileMsgEntity.ext = paramObject.optString("ext");
                fileMsgEntity.size = paramObject.optString("size");
            }
            this.fileMsgEntity = fileMsgEntity;
        }

    }
}
