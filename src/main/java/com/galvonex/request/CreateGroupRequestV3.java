package com.galvonex.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.cooperation.present.CooperationHelper;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.EcoUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建群组Request,V3版本
 * <p>
 * 请求参数isPushUpdateGroupName: 群成员数量较多时是否要推送更新群名称消息
 */
public class CreateGroupRequestV3 extends PureJSONRequest<JSONObject> {

    private String groupName;
    private List<String> userIds;
    private String classifyId;
    private String customHeaderId;
    private String photoName, photoColor;

    private boolean onlyManagerAtAll;
    private boolean allowNewMemberViewHistory;

    private String groupClass;
    private String originalGroupId, chatUserId;


    private int groupType;

    private Map map;
    private List<String> openIdExtEidList;

    /**
     * Convenience form with no original group, chat user, photo or group type (type 0).
     */
    public CreateGroupRequestV3(String groupName,
                                List<String> userIds,
                                String classifyId,
                                String customHeaderId,
                                boolean onlyManagerAtAll,
                                boolean allowNewMemberViewHistory,
                                String groupClass,
                                Response.Listener<JSONObject> listener, Map map) {
        this(groupName, userIds, classifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, groupClass, null, null, listener, map);
    }

    /**
     * Same as below, with no header URL or last send time.
     */
    public static Group parseAndCacheResponse(@NonNull JSONObject response) {
        return parseAndCacheResponse(response, null, null);
    }

    /**
     * 通过createGroupApi返回的json对象解析得到新创建的Group实例对象
     */
    public static Group parseAndCacheResponse(@NonNull JSONObject response, String headerUrl, String lastMsgSendTime) {
        // Side effects: the new group is written to the local group table and the participant
        // cache, and for external groups its participants go into the person store. status falls
        // back to 3 when absent.
        Group group = new Group();

        group.groupId = response.optString("groupId");
        group.groupType = response.optInt("groupType");
        group.groupName = response.optString("groupName");
        group.status = response.optInt("status", 3);
        group.lastMsgSendTime = lastMsgSendTime;
        group.headerUrl = headerUrl;

        // pids is assigned before userEids is read. If "userEids" is missing, participants are
        // still processed, but userEids stays unset and the Eid map is empty. If "participantIds"
        // is missing, both are skipped.
        JSONArray pids = null;
        try {
            pids = response.getJSONArray("participantIds");
            JSONArray userEids = response.getJSONArray("userEids");
            group.userEids = userEids.toString();
            group.parseUserEids();
        } catch (JSONException e1) {
        }

        if (pids != null) {
            for (int i = 0; i < pids.length(); i++) {
                String s = pids.optString(i);
                // The current user is left out of newParticipantIds.
                if (s == null || Me.get().isCurrentMe(s)) {
                    continue;
                }

                // Each participant id is expanded through the Eid map, so this depends on
                // parseUserEids having run.
                ComUserIds newIds = EcoUtils.createComUserIds(s, group.getUserEidMap());
                EcoUtils.addIds(group.newParticipantIds, newIds);
            }
        }

        group.lastMsg = null;

        XTMessageDataHelper dataHelper = new XTMessageDataHelper(AndroidUtils.getAppContext());
        // The table must be chosen before the upsert, because external groups are stored in a
        // different table.
        dataHelper.switchToGroupTable(group.isExtGroup());
        dataHelper.upsertGroup(group);
        ParticipantCacheItem.updateGroupParticipantByGroup(group);

        // 外部群需要把参与者写入本地联系人库
        if (group.isExtGroup()) {
            XTPersonDataHelper.getInstance().insertOrUpdatePersons(group.paticipant, true, true);
        }
        return group;
    }

    /**
     * Logs the raw body. A body that is not JSON yields null, not an error.
     */
    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            YZJLog.logDebug("im-cooperation", "createGroup: " + json);
            JSONObject responseJson = new JSONObject(json);
            return responseJson;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * No photo name or color, group type 0.
     */
    public CreateGroupRequestV3(String groupName,
                                List<String> userIds,
                                String classifyId,
                                String customHeaderId,
                                boolean onlyManagerAtAll,
                                boolean allowNewMemberViewHistory,
                                String groupClass,
                                String originalGroupId,
                                String chatUserId,
                                Response.Listener<JSONObject> listener,
                                Map map) {
        this(groupName, userIds, classifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, groupClass, originalGroupId, chatUserId, null, null, listener, map);
    }

    /**
     * Group type defaults to 0, so "groupType" is not sent.
     */
    public CreateGroupRequestV3(String groupName,
                                List<String> userIds,
                                String classifyId,
                                String customHeaderId,
                                boolean onlyManagerAtAll,
                                boolean allowNewMemberViewHistory,
                                String groupClass,
                                String originalGroupId,
                                String chatUserId,
                                String photoName,
                                String photoColor,
                                Response.Listener<JSONObject> listener,
                                Map map) {
        this(groupName, userIds, classifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, groupClass, originalGroupId, chatUserId, photoName, photoColor, 0, listener, map);
    }

    /**
     * @param groupName                  群名字
     * @param userIds                    群成员Id
     * @param classifyId                 分组ID
     * @param customHeaderId             自定义头像id
     * @param onlyManagerAtAll           是否只管理员@所有人
     * @param allowNewMemberViewHistory  是否允许新成员查看历史信息
     * @param listener                   创建群组时回调
     */
    public CreateGroupRequestV3(String groupName,
                                List<String> userIds,
                                String classifyId,
                                String customHeaderId,
                                boolean onlyManagerAtAll,
                                boolean allowNewMemberViewHistory,
                                String groupClass,
                                String originalGroupId,
                                String chatUserId,
                                String photoName,
                                String photoColor,
                                int groupType,
                                Response.Listener<JSONObject> listener,
                                Map map) {

        // userIds must be non-null: getPureJSON calls size() on it.
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/v3/createGroup.action"), listener);
        this.groupName = groupName;
        this.userIds = userIds;
        this.classifyId = classifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.groupClass = groupClass;
        this.originalGroupId = originalGroupId;
        this.chatUserId = chatUserId;
        this.photoName = photoName;
        this.photoColor = photoColor;
        this.groupType = groupType;
        this.map = map;
        // map keys are open ids and values are external org ids. Only userIds found in the map
        // contribute, and empty built ids are dropped. With a null or empty map the list stays
        // null and "userEids" is not sent.
        if (map != null && !map.isEmpty()) {
            openIdExtEidList = new ArrayList<>();
            for (String openId : userIds) {
                if (map.containsKey(openId)) {
                    String externalOrgId = (String) map.get(openId);
                    String extId = CooperationHelper.joinExtIdAndEid(openId, externalOrgId);
                    if (!TextUtils.isEmpty(extId)) {
                        openIdExtEidList.add(extId);
                    }
                }
            }
        }
    }

    /**
     * Single-member form; groupName is null, so it is omitted from the body.
     */
    public CreateGroupRequestV3(String userId, Response.Listener<JSONObject> listener) {
        this(userId, listener, null);
    }

    /**
     * All other fields keep defaults: memberAtAll 1, historyMsg 0, groupType 0. userEid is sent
     * only when non-empty.
     */
    public CreateGroupRequestV3(String userId, Response.Listener<JSONObject> listener, String userEid) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/v3/createGroup.action"), listener);
        userIds = new ArrayList<>(1);
        userIds.add(userId);
        if (!TextUtils.isEmpty(userEid)) {
            openIdExtEidList = new ArrayList<>(1);
            openIdExtEidList.add(userEid);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userIds", new JSONArray(userIds));
        object.put("groupName", groupName);
        // Only type 1 is sent; 0 and every other value leave the key out.
        if (groupType == 1) {
            object.put("groupType", groupType);
        }
        JSONObject customerParams = new JSONObject();
        if (!TextUtils.isEmpty(classifyId)) {
            customerParams.put("toClassifyId", classifyId);
        }
        if (!TextUtils.isEmpty(customHeaderId)) {
            customerParams.put("customHeaderId", customHeaderId);
        }

        // The photo is sent only when both name and color are set; one alone is dropped.
        if (!TextUtils.isEmpty(photoName) && !TextUtils.isEmpty(photoColor)) {
            customerParams.put("photoName", photoName);
            customerParams.put("photoColor", photoColor);
        }

        // The flag is inverted for memberAtAll: onlyManagerAtAll true sends 0, false sends 1.
        customerParams.put("memberAtAll", onlyManagerAtAll ? 0 : 1);
        customerParams.put("historyMsg", allowNewMemberViewHistory ? 1 : 0);
        //大于等于5人的群组才需要更新群名称
        //1 需要
        customerParams.put("isPushUpdateGroupName", userIds.size() >= 4 ? "1" : "0");
        object.put("configs", customerParams);

        if (!TextUtils.isEmpty(groupClass)) {
            JSONObject param = new JSONObject();
            param.put("groupClass", groupClass);
            object.put("param", param);
        }

        // Both values are required; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(originalGroupId) && !TextUtils.isEmpty(chatUserId)) {
            object.put("originalGroupId", originalGroupId);
            object.put("chatUserId", chatUserId);
        }
        if (openIdExtEidList != null) {
            object.put("userEids", new JSONArray(openIdExtEidList));
        }

        return object.toString();
    }

    /**
     * Opts in to custom error-code handling through parseErrorCode.
     */
    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    /**
     * Maps server error codes to messages under the chat-detail module, passing this request's URL
     * and the server's params.
     */
    @Override
    protected String parseErrorCode(int errorCode, List<String> params) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_chat_detail_interface, null, errorCode, getUrl(), params);
    }
}
