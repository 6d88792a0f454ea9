/*
 * Converts between personId strings and ComUserIds, where an external person's personId is an
 * openId with YzjFoundationConstants.EXT_ID_SUFFIX appended. createComUserIds uses a
 * personId-to-eid map to decide whether to split out an openId. toSendIds and getUserKey turn
 * users back into ids or keys, and the add and find helpers build and search lists through
 * equalsComUserIds.
 */
package com.galvonex.cooperation.present;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.core.YzjFoundationConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EcoUtils {

    /**
     * openId\eid 与personId 的转换措施
     */

    public static String toExtId(String openId) {
        // Null, empty or already-suffixed input gives null.
        if (openId == null || openId.isEmpty() || openId.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
            return null;
        } else {
            return openId + YzjFoundationConstants.EXT_ID_SUFFIX;
        }
    }

    public static ComUserIds createComUserIds(String personId, Map<String, String> map) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        } else {
            if (map == null || map.isEmpty()) {
                return new ComUserIds(personId);
            } else {
                // Example: personId "p" with map {"p": "e"} gives openId "p" and eid "e". With no
                // entry, only a suffixed personId gets an openId and eid stays null. An empty map
                // gives a personId-only user.
                String eid = map.get(personId);
                String openId = "";
                if (TextUtils.isEmpty(eid)) {
                    if (personId.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX)) {
                        openId = stripExtSuffix(personId);
                    }
                } else {
                    openId = stripExtSuffix(personId);
                }
                return new ComUserIds(personId, openId, eid);
            }
        }
    }

    public static List<ComUserIds> createComUserIdsList(List<String> personIds, Map<String, String> map) {
        // A null list gives null, and empty personIds are dropped.
        if (personIds == null) {
            return null;
        }
        List<ComUserIds> comUserIdsList = new ArrayList<>();
        for (String personId : personIds) {
            ComUserIds comUserIds = createComUserIds(personId, map);
            if (comUserIds != null) {
                comUserIdsList.add(comUserIds);
            }
        }
        return comUserIdsList;
    }

    /**
     * 生成sendToUserIds,即 如发送接口中的 sendToUserIds字段
     */
    public static ArrayList<String> toSendIds(ArrayList<ComUserIds> comUserIdsList) {
        // Null or empty input gives null rather than an empty list, and null elements are skipped.
        if (comUserIdsList == null || comUserIdsList.size() == 0) {
            return null;
        } else {
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0; i < comUserIdsList.size(); i++) {
                ComUserIds comUserIds = comUserIdsList.get(i);
                if (comUserIds != null) {
                    if (comUserIds.isExtPerson()) {
                        // This is null when the openId is empty or already suffixed, and that null
                        // is added to ids.
                        String openId = comUserIds.getOpenId();
                        ids.add(toExtId(openId));
                    } else {
                        ids.add(comUserIds.getPersonId());
                    }
                }
            }
            return ids;
        }
    }


    public static void addPerson(List<ComUserIds> list, PersonDetail person) {
        if (person == null) {
            return;
        }
        addUser(list, person.id, person.getOpenId(), person.eid);
    }

    public static void addPersonOrId(List<ComUserIds> list, PersonDetail person, String personId) {
        if (person == null) {
            // Without a PersonDetail, it adds a personId-only entry.
            addPersonId(list, personId);
        } else {
            addUser(list, person.id, person.getOpenId(), person.eid);
        }
    }

    public static void addIds(List<ComUserIds> list, ComUserIds ids) {
        if (list == null || ids == null) {
            return;
        }
        list.add(ids);
    }

    public static void addPersonId(List<ComUserIds> list, String personId) {
        addUser(list, personId, "", "");
    }

    public static void addUser(List<ComUserIds> list, String personId, String openId, String eid) {
        // Goes through the three-argument constructor, so the openId suffix is stripped. Nothing
        // is added when list is null.
        addIds(list, new ComUserIds(personId, openId, eid));
    }

    public static ComUserIds findEqualUser(ComUserIds userIds, List<ComUserIds> list) {
        if (list == null || userIds == null) {
            return null;
        }
        for (ComUserIds ids : list) {
            // The list entry, not userIds, chooses between openId/eid and personId matching, and
            // the first match wins.
            if (ids.equalsComUserIds(userIds)) {
                return ids;
            }
        }
        return null;
    }

    public static String getUserKey(ComUserIds userIds) {
        // Needs both openId and eid to build the openId_|_eid key; otherwise it uses personId.
        if (TextUtils.isEmpty(userIds.getOpenId()) || TextUtils.isEmpty(userIds.getEid())) {
            return userIds.getPersonId();
        } else {
            return CooperationHelper.buildUserKey(userIds.getOpenId(), userIds.getEid());
        }
    }


    public static boolean isExtId(String id) {
        return !TextUtils.isEmpty(id) && id.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX);
    }

    public static boolean containsUser(ComUserIds ids, List<ComUserIds> list) {
        return findEqualUser(ids, list) != null;
    }

    //判断传入的id是否以外部后缀结尾
    public static boolean endsWithExtSuffix(String openId) {
        return !TextUtils.isEmpty(openId) && openId.endsWith(YzjFoundationConstants.EXT_ID_SUFFIX);
    }

    public static String stripExtSuffix(String openId) {
        if (endsWithExtSuffix(openId)) {
            // Example: "u" plus EXT_ID_SUFFIX becomes "u". Only one suffix is removed, and null,
            // empty or unsuffixed input is returned as is.
            return openId.substring(0, openId.length() - YzjFoundationConstants.EXT_ID_SUFFIX.length());
        } else {
            return openId;
        }
    }
}
