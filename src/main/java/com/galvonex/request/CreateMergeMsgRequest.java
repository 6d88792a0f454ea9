/*
 * Turns a set of message ids and optional per-message details into the JSON body of a merge call,
 * then reads the merged message id back out of the reply. A caller fills the fields through one of
 * the setParam overloads before the request is sent. getPureJSON then reads those fields and hands
 * the per-message list to getMergeMsgListJSONArray. parse fills a Response from the raw reply,
 * keeping the whole body as text and pulling out only the merged id.
 */
package com.galvonex.request;

import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.forward.data.MergeMsgInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request that merges the given messages into one merged message. The raw response body
 * is handed back in Response.content, and the id of the merged message in Response.mergeId.
 */
public class CreateMergeMsgRequest extends PureJSONRequest<CreateMergeMsgRequest.Response> {
    private static final String TAG = CreateMergeMsgRequest.class.getSimpleName();

    public class Response {
        public String content;
        public String mergeId;
    }

    public static final String SOURCE_CHANNEL_XUNTONG = "XUNTONG";
    public static final String SOURCE_CHANNEL_BUDDY = "BUDDY";

    /**
     * Stays XUNTONG until setParam supplies a non-empty channel.
     */
    private String sourceChannel = SOURCE_CHANNEL_XUNTONG;
    /**
     * Starts empty, so getPureJSON still sends an empty mergeMsgIds array if setParam is never
     * called.
     */
    private List<String> msgIds = new LinkedList<>();
    private String sourceGroupId;
    private String sourceTaskId;
    private List<MergeMsgInfo> mergeMsgInfos;

    /**
     * @param chatId   聊天Id
     * @param msgIds   消息ids
     * @param allMsgs  合并的消息信息
     */
    public void setParam(String chatId, List<String> msgIds, List<MergeMsgInfo> allMsgs) {
        // The chat id becomes the source group id and no task id is given, so getPureJSON leaves
        // sourceTaskId out of the body.
        setParam(CreateMergeMsgRequest.SOURCE_CHANNEL_XUNTONG, chatId, null, msgIds, allMsgs);
    }

    /**
     * @param sourceChannel 来源渠道，为空时使用 XUNTONG
     * @param sourceGroupId 群id
     * @param sourceTaskId  任务id
     */
    public void setParam(String sourceChannel, String sourceGroupId, String sourceTaskId, final List<String> msgIds
            , List<MergeMsgInfo> allMsgs) {
        // An empty or null channel falls back to XUNTONG, and a null id list becomes an empty one,
        // so getPureJSON can always build mergeMsgIds; the list passed in is stored by reference.
        this.sourceChannel = TextUtils.isEmpty(sourceChannel) ? SOURCE_CHANNEL_XUNTONG : sourceChannel;
        this.sourceGroupId = sourceGroupId;
        this.sourceTaskId = sourceTaskId;
        this.msgIds = msgIds == null ? new LinkedList<>() : msgIds;
        // A null or empty list here means getPureJSON sends no mergeMsgList at all.
        this.mergeMsgInfos = allMsgs;
    }

    public CreateMergeMsgRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("msgassist/message/merge/v2/create.json"), listener);
    }

    @Override
    protected Response parse(String json) throws ParseException {
        Response resp = new Response();
        // An empty or null body yields a Response whose content and mergeId are both null, not an
        // error.
        if (TextUtils.isEmpty(json)) {
            return resp;
        }
        resp.content = json;
        try {
            // optString gives an empty string when the object lacks mergeId; a body that is not a
            // JSON object throws and is rethrown as ParseException.
            resp.mergeId = new JSONObject(json).optString("mergeId");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return resp;
    }

    /**
     * Returns null when there are no details or when building throws, and the caller then omits
     * mergeMsgList. Null entries are skipped, so three infos with the middle one null give a
     * two-element array. putOpt leaves out any field whose getter returns null.
     */
    private JSONArray getMergeMsgListJSONArray() {
        JSONArray mergeMsgListJSONArray = null;
        try {

            if (mergeMsgInfos == null || mergeMsgInfos.isEmpty()) {
                return null;
            }
            // 只有全部构建成功才返回结果
            JSONArray msgList = new JSONArray();
            for (int i = 0; i < mergeMsgInfos.size(); i++) {
                MergeMsgInfo info = mergeMsgInfos.get(i);
                if (info != null) {
                    JSONObject msg = new JSONObject();

                    msg.putOpt("msgId", info.getMsgId());
                    msg.putOpt("personId", info.getPersonId());
                    msg.putOpt("openId", info.getOpenId());
                    msg.putOpt("eid", info.getEid());

                    msg.putOpt("name", info.getName());
                    msg.putOpt("headerUrl", info.getHeaderUrl());
                    // Quick expressions travel as a one-element extFields array whose single
                    // object holds dataKey quickExpr, the expression array as data, and
                    // dataEncoding JSONArray.
                    if (info.getQuickExprs() != null && !info.getQuickExprs().isEmpty()) {

                        JSONArray quickExprList = new JSONArray();
                        for (MsgQuickExpr expr : info.getQuickExprs()) {
                            JSONObject jsonObject = new JSONObject();

                            // A JSONException here is swallowed, so an expression object that
                            // failed midway is still appended with whatever keys it got.
                            try {
                                jsonObject.put("expr", expr.expr);
                                // With no stored name, the name is looked up by person id through
                                // XTPersonDataHelper; an unknown person gives an empty name.
                                if (TextUtils.isEmpty(expr.name)) {
                                    PersonDetail personDetail = XTPersonDataHelper.getInstance().findByIdOrExt(expr.personId);
                                    jsonObject.put("name", personDetail != null ? personDetail.name : "");
                                } else {
                                    jsonObject.put("name", expr.name);
                                }
                                jsonObject.put("personId", expr.personId);
                            } catch (JSONException ignored) {

                            }
                            quickExprList.put(jsonObject);
                        }
                        JSONArray extFields = new JSONArray();
                        JSONObject quickExprObj = new JSONObject();
                        quickExprObj.put("dataKey", "quickExpr");
                        quickExprObj.put("data", quickExprList);
                        quickExprObj.put("dataEncoding", "JSONArray");
                        extFields.put(quickExprObj);
                        msg.putOpt("extFields", extFields);
                    }

                    msgList.put(msg);
                }
            }
            // Assigned only after the whole loop finishes, so a JSONException anywhere above
            // leaves the method returning null.
            mergeMsgListJSONArray = msgList;
        } catch (JSONException e) {
            YZJLog.error(TAG, "getMergeMsgListJSONArray: " + Log.getStackTraceString(e));
        }
        return mergeMsgListJSONArray;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("sourceChannel", sourceChannel);
        // Always sent, as an empty array when no ids were given.
        param.put("mergeMsgIds", new JSONArray(msgIds));
        if (!TextUtils.isEmpty(sourceGroupId)) {
            param.put("sourceGroupId", sourceGroupId);
        }
        if (!TextUtils.isEmpty(sourceTaskId)) {
            param.put("sourceTaskId", sourceTaskId);
        }
        JSONArray mergeMsgInfos = getMergeMsgListJSONArray();
        if (mergeMsgInfos != null) {
            param.put("mergeMsgList", mergeMsgInfos);
        }
        return param.toString();
    }
}
