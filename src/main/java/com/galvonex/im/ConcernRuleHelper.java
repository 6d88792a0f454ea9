/*
 * Keeps a local record of followed persons, followed external contacts and followed groups in
 * IMSP. Membership checks are answered from that record, and add or remove requests are sent to
 * the server. refreshConcernRules runs in a fixed order: query the server, parse the reply on an
 * IO thread, replace all three stored sets, post a ConcernChangeEvent, then save the update time.
 * Ids ending in "_ext" are always kept in a separate set from other person ids.
 */
package com.galvonex.im;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.events.ConcernChangeEvent;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注规则类
 */

public class ConcernRuleHelper {

    /**
     * An empty or null id returns false. Otherwise the suffix picks which stored set to search, so
     * "abc_ext" is looked up only among external ids.
     */
    public static boolean isConcerned(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return false;
        }
        Set<String> personIds;
        // 外部联系人的 id 以 "_ext" 结尾，单独保存
        if (personId.endsWith("_ext")) {
            personIds = IMSP.getConcernExtIds();
        } else {
            personIds = IMSP.getConcernPersonIds();
        }
        // A null stored set means nothing is followed of that kind.
        return personIds != null && personIds.contains(personId);
    }

    public static boolean isConcernedGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        Set<String> groupIds = IMSP.getConcernGroupIds();
        // Reads only the stored group set and does not query the server.
        return groupIds != null && groupIds.contains(groupId);
    }

    /**
     * 添加关注用户
     */
    public static void addConcernPerson(String personId, Response.Listener<String> listener) {
        // The request body is {"personId": personId}. A JSONException from put is ignored and the
        // request is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("personId", personId);
        } catch (JSONException e) {
        }
        String body = object.toString();
        // The local IMSP sets are not changed here. The listener receives the server's raw string
        // response.
        JSONRequest request = new JSONRequest("msgassist/concern/addPerson", body, listener);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 取消关注用户
     */
    public static void removeConcernPerson(String personId, Response.Listener<String> listener) {
        // The body is built the same way as in addConcernPerson, but it goes to the delete
        // endpoint, and the local sets are again left unchanged.
        JSONObject object = new JSONObject();
        try {
            object.put("personId", personId);
        } catch (JSONException e) {
        }
        String body = object.toString();
        JSONRequest request = new JSONRequest("msgassist/concern/delPerson", body, listener);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 查询关注用户列表
     */
    private static void queryConcernPersons(Response.Listener<String> listener) {
        // The query request has a null body. It is private and is called only by
        // refreshConcernRules.
        JSONRequest request = new JSONRequest("msgassist/concern/queryPersons", null, listener);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The server is queried only when the stored time is older than updateTime. For example, with
     * stored 100 and updateTime 200 a query is sent, but with updateTime 100 or 90 nothing
     * happens.
     */
    public static void refreshConcernRules(long updateTime) {
        long concernRuleUpdateTime = IMSP.getConcernRuleUpdateTime();
        if (concernRuleUpdateTime < updateTime) {
            ConcernRuleHelper.queryConcernPersons(new Response.Listener<String>() {
                @Override
                protected void onSuccess(String response) {
                    // The response is parsed and stored on the IO executor rather than on the
                    // thread that delivers onSuccess.
                    OCDThreadUtils.INSTANCE.getIoExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Set<String> groupIds = null;
                                Set<String> personIds = null;
                                Set<String> extIds = null;
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    // Only entries with type 1 are used. A single entry can add
                                    // both a groupId and a personId.
                                    if (object != null && object.optInt("type") == 1) {
                                        String groupId = object.optString("groupId");
                                        if (!StringUtils.isBlank(groupId)) {
                                            // Each set stays null until its first id is found, so
                                            // a reply with no matching entries stores null for all
                                            // three sets.
                                            if (groupIds == null) {
                                                groupIds = new HashSet<>();
                                            }
                                            groupIds.add(groupId);
                                        }

                                        String personId = object.optString("personId");
                                        if (!StringUtils.isBlank(personId)) {
                                            if (personId.endsWith("_ext")) {
                                                if (extIds == null) {
                                                    extIds = new HashSet<>();
                                                }
                                                extIds.add(personId);
                                            } else {
                                                if (personIds == null) {
                                                    personIds = new HashSet<>();
                                                }
                                                personIds.add(personId);
                                            }
                                        }
                                    }
                                }

                                // All three sets are replaced together before the event is posted,
                                // so listeners see the new state.
                                IMSP.setConcernGroupIds(groupIds);
                                IMSP.setConcernExtIds(extIds);
                                IMSP.setConcernPersonIds(personIds);

                                EventBus.getDefault().post(new ConcernChangeEvent());
                            } catch (Exception e) {
                                YZJLog.errorException(e);
                            }
                            // The update time is saved even if parsing failed, so a later call
                            // with the same updateTime will not query again.
                            IMSP.setConcernRuleUpdateTime(updateTime);
                        }
                    });
                }

                // On failure the update time is left unchanged, so the next call with a newer
                // updateTime will retry the query.
                @Override
                protected void onFail(NetworkException e) {

                }
            });
        }
    }
}
