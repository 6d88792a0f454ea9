/*
 * Request body for group member and manager calls, created only through static factories. Each
 * factory fills the subset of fields one call needs and leaves the rest at null or false.
 */
package com.galvonex.group.request.info;

import com.galvonex.request.IProguardKeeper;

import java.util.Collection;
import java.util.Collections;

public class RequestGroupMemberInfo implements IProguardKeeper {
    private String groupId;
    /**
     * Filled by the add-member and create-group factories; the removal factory fills the separate
     * userId field instead.
     */
    private Collection<String> userIds;
    private Collection<String> userEids;
    private String cause;

    // 创建群聊时的群名称
    private String groupName;

    // 是否删除该群记录
    private boolean deleteGroupRecord;

    // 移除的成员id集合
    private Collection<String> userId;

    // 设置、取消管理员时的参数
    private Collection<String> managerId;

    /**
     * Private, so instances can only come from the factories below.
     */
    private RequestGroupMemberInfo() {

    }

    public static RequestGroupMemberInfo newAddManagerInfo(String groupId, Collection<String> managers) {
        final RequestGroupMemberInfo inst = new RequestGroupMemberInfo();
        inst.groupId = groupId;
        inst.managerId = managers;
        return inst;
    }

    public static RequestGroupMemberInfo newAddMemberInfo(String groupId, Collection<String> userIds,
                                                          Collection<String> userEids, String cause) {
        final RequestGroupMemberInfo inst = new RequestGroupMemberInfo();
        inst.groupId = groupId;
        inst.userIds = userIds;
        inst.userEids = userEids;
        inst.cause = cause;
        return inst;
    }

    /**
     * No groupId is set here, unlike every other factory.
     */
    public static RequestGroupMemberInfo newCreateGroupInfo(Collection<String> userIds, Collection<String> userEids) {
        final RequestGroupMemberInfo inst = new RequestGroupMemberInfo();
        inst.userIds = userIds;
        inst.userEids = userEids;

        // 群名称为空
        inst.groupName = "";
        return inst;
    }

    public static RequestGroupMemberInfo newDeleteManagerInfo(String groupId, String managerUserId) {
        final RequestGroupMemberInfo inst = new RequestGroupMemberInfo();
        inst.groupId = groupId;
        // Collections.singleton gives an immutable one-element set, so managerId is a collection
        // here just as in newAddManagerInfo.
        inst.managerId = Collections.singleton(managerUserId);
        return inst;
    }

    /**
     * Only groupId is set; every other field keeps its default of null or false.
     */
    public static RequestGroupMemberInfo newGroupInfo(String groupId) {
        final RequestGroupMemberInfo inst = new RequestGroupMemberInfo();
        inst.groupId = groupId;
        return inst;
    }

    public static RequestGroupMemberInfo newRemoveMemberInfo(String groupId, Collection<String> userId,
                                                             boolean keepGroup) {
        final RequestGroupMemberInfo info = new RequestGroupMemberInfo();
        info.groupId = groupId;
        info.userId = userId;
        // Stored inverted, for example keepGroup=true gives deleteGroupRecord=false.
        info.deleteGroupRecord = !keepGroup;
        return info;
    }
}
