/*
 * Builds the JSON body for adding users to a group, posted to the v2 addGroupUser path. Callers
 * fill the group id, the user ids, the optional cause, and either per-user eids or a ready list of
 * eids; getJsonBody reads them all.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.cooperation.present.CooperationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGroupUserRequest extends Request {

    private String groupId = "";
    private List<String> userIds = new LinkedList<String>();
    private Map<String, String> userEids = new HashMap<>();
    private String cause = "";
    private List<String> userEidList = new LinkedList<String>();

    public AddGroupUserRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        // Mode 2 is set again here as well as in the constructor.
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/v2/addGroupUser.action");
    }

    @Override
    public Pair[] getParams() {
        // Returns no pairs; all fields travel in the JSON body.
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // userEids is built by walking userIds in order. It includes only ids that have a value
        // from addUserEid and a non-empty joinExtIdAndEid result. A repeated user id gives a repeated
        // entry.
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        // Ids are sent in insertion order, duplicates included.
        map.put("userIds", new JSONArray(userIds));
        map.put("cause", cause);
        if (userEids != null && !userEids.isEmpty()) {
            List<String> extIdList = new ArrayList<>();
            String eid = "";
            for (String uid : userIds) {
                if (userEids.containsKey(uid)) {
                    eid = CooperationHelper.joinExtIdAndEid(uid, userEids.get(uid));
                    if (!TextUtils.isEmpty(eid)) {
                        extIdList.add(eid);
                    }
                }
            }
            if (extIdList.size() > 0) {
                map.put("userEids", new JSONArray(extIdList));
            }

        }
        // A non-empty userEidList overwrites the userEids key built above. For example, map
        // entries for u1 and a list [x] send only [x].
        if (this.userEidList != null && this.userEidList.size() > 0) {
            map.put("userEids", new JSONArray(this.userEidList));
        }
        return new JSONObject(map);

    }


    public void addUserId(String userId) {
        userIds.add(userId);
    }

    public void addUserEid(String uid, String extId) {
        // A later call with the same uid replaces the earlier ext id.
        userEids.put(uid, extId);
    }

    public void setUserEidList(List<String> userEidList) {
        this.userEidList = userEidList;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setGroupId(String groupId) {

        this.groupId = groupId;
    }
}
