/*
 * Uploads local files to a conversation as a multipart request, with the message's metadata sent
 * as form fields beside them. setParam must be called before the request is built, because
 * getParams reads msg fields directly and a null msg throws a NullPointerException. Group and
 * recipient ids are optional fields, so either can be sent alone.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SendFileRequest extends MultipartRequest<String> {
    private String groupId;
    private String userId;

    private List<String> path;
    private YunMessage msg;

    public SendFileRequest(final String base, Response.Listener<String> listener) {
        super(1, base + "xuntong/ecLite/convers/sendFile.action", listener);
    }

    public void setParam(String groupId, String userId, List<String> path, YunMessage msg) {
        this.groupId = groupId;
        this.userId = userId;
        this.path = path;
        this.msg = msg;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        HashMap<String, List<String>> pathMap = new HashMap<>();
        // Every path in the list is sent under the single part name "upload". The list is stored
        // as given, including null.
        pathMap.put("upload", path);
        return pathMap;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> m = new HashMap<>();
        // Empty or null ids, content and param are omitted rather than sent as blank fields.
        if (!TextUtils.isEmpty(groupId))
            m.put("groupId", groupId);
        if (!TextUtils.isEmpty(userId))
            m.put("toUserId", userId);
        if (!TextUtils.isEmpty(msg.content))
            m.put("content", msg.content);
        if (!TextUtils.isEmpty(msg.param))
            m.put("param", msg.param);
        // When the message has no id, a random UUID is used. Each call to getParams then yields a
        // different clientMsgId, so one built map should be reused if the id must match.
        m.put("clientMsgId", TextUtils.isEmpty(msg.msgId) ? UUID.randomUUID().toString() : msg.msgId);
        // Form fields are strings, so the numbers go through String.valueOf; for example, msgLen 0
        // becomes "0" and useMS becomes "true".
        m.put("msgType", String.valueOf(msg.msgType));
        m.put("msgLen", String.valueOf(msg.msgLen));
        m.put("useMS", "true");
        // userEid is added only when the message carries an eid, and each time it is added a line
        // is logged at error level.
        if (!TextUtils.isEmpty(msg.eid)) {
            m.put("userEid", msg.eid);
            YZJLog.error("im-cooperation", "sendFile.action 添加eid参数");
        }
        return m;
    }

    @Override
    protected String parse(String jsonString) throws ParseException {
        return jsonString;
    }

}
