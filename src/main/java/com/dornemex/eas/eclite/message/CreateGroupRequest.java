/*
 * Builds the JSON body that creates a group from user ids, an optional source group id, a group
 * class, ext-company user eids and an optional members flag. setParams fills most fields from
 * ComUserIds, and getJsonBody writes only the optional fields that are set.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.cooperation.present.CooperationHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已废弃
 */
@Deprecated
public class CreateGroupRequest extends Request{

    private List<String> userIds = new LinkedList<String>();
    private List<String> userEids = new LinkedList<String>();
    private String groupId;
    private String groupName = "";
    /**
     * When true, getJsonBody sends the first user id as that person's ext id.
     */
    private boolean convertFirstUser = false;
    /**
     * Sent nested as param.groupClass, and only when it is non-empty.
     */
    private String groupClass;
    /**
     * Sent only when set: whether the new group is created with members.
     */
    private Boolean hasMembers;

    public CreateGroupRequest() {
        setMode(2);
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/v2/createGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        Map<String, Object> map = new HashMap<>();

        // This replaces the first entry in userIds itself, so the change stays after the call; if
        // no ext id is found, the id is kept.
        if (convertFirstUser && userIds != null && !userIds.isEmpty()) {
            String firstUserid = userIds.get(0);
            String userEid = PersonDetailTransformer.getPersonExtIdById(firstUserid);
            if (!TextUtils.isEmpty(userEid)) {
                userIds.set(0, userEid);
            }
        }

        map.put("userIds", new JSONArray(userIds));
        map.put("groupName", groupName);

        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        // For example, groupClass "x" gives "param": {"groupClass": "x"}.
        if (!TextUtils.isEmpty(groupClass)) {
            JSONObject param = new JSONObject();
            param.put("groupClass", groupClass);
            map.put("param", param);
        }

        // The list is sent as given; an empty list leaves the key out.
        if (userEids != null && userEids.size() > 0) {
            map.put("userEids", new JSONArray(this.userEids));
        }
        if (hasMembers != null) {
            map.put("hasMembers", hasMembers);
        }

        return new JSONObject(map);
    }

    public void addUserId(String userId) {
        if (userIds == null) {
            userIds = new LinkedList<String>();
        }
        userIds.add(userId);
    }


    /**
     * Creates the group from groupId's group with ids as members; convertFirstUser sends the first
     * id as its ext id. Ids of another company also go into userEids as extId_eid.
     */
    public void setParams(String groupId, String groupName, List<ComUserIds> ids, boolean convertFirstUser, String groupClass) {
        this.groupId = groupId;
        this.groupName = groupName;
        // ids must not be null. For example, two entries where only the second yields a joined eid
        // give two user ids and one userEid.
        for (ComUserIds id : ids) {
            addUserId(id.getSendToUserIds());
            String userEid = CooperationHelper.joinExtIdAndEid(id.getSendToUserIds(), id.getEid());
            if (!TextUtils.isEmpty(userEid)) {
                // Entries are appended to the current list, so eids set earlier through
                // setUserEids are kept.
                userEids.add(userEid);
            }
        }
        this.convertFirstUser = convertFirstUser;
        this.groupClass = groupClass;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    /**
     * Replaces the whole list, so a call after setParams drops the eids that setParams added.
     */
    public void setUserEids(List<String> userEids) {
        this.userEids = userEids;
    }

    public void setHasMembers(boolean hasMembers) {
        this.hasMembers = hasMembers;
    }

}
