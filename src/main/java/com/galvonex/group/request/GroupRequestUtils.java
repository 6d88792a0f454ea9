/*
 * Static helpers that send group-management calls to the default server: adding managers, removing
 * a manager and removing members. Each one builds a RequestGroupMemberInfo body with the matching
 * factory, wraps it in an ObjectJsonRequest for an endpoint path from Const, and sends it at once.
 * Results reach the caller only through the listener. The manager calls use empty requests, while
 * member removal parses the reply into UpdateGroupMemberCtoModel.
 */
package com.galvonex.group.request;

import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.router.zoom.module.common.request.EmptyListener;
import com.galvonex.group.request.info.RequestGroupMemberInfo;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.Collection;

public class GroupRequestUtils {

    /**
     * 添加管理员
     *
     * @param groupId    群id
     * @param managerIds 管理员id集合
     * @param listener   监听
     */
    public static void addManagers(String groupId, Collection<String> managerIds, EmptyListener listener) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.getDefaultServerUrl(Const.ADD_MANAGER), listener, RequestGroupMemberInfo.newAddManagerInfo(groupId, managerIds)).send();
    }

    /**
     * 删除管理员
     *
     * @param groupId   群id
     * @param managerId 管理员id
     * @param listener  监听
     */
    public static void deleteManager(String groupId, String managerId, EmptyListener listener) {
        // The single manager id is wrapped into a one-element collection by newDeleteManagerInfo,
        // so the body has the same shape as in addManagers.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.getDefaultServerUrl(Const.DELETE_MANAGER), listener, RequestGroupMemberInfo.newDeleteManagerInfo(groupId, managerId)).send();
    }

    /**
     * 删除群成员
     *
     * @param groupId  群id
     * @param userIds  对方id集合
     * @param keep     是否保留群记录
     * @param listener 监听
     */
    public static void removeMembers(String groupId, Collection<String> userIds, boolean keep,
                                     Response.Listener<UpdateGroupMemberCtoModel> listener) {
        // keep is inverted inside newRemoveMemberInfo: keep=true sends deleteGroupRecord=false.
        final ObjectJsonRequest<UpdateGroupMemberCtoModel> request = ObjectJsonRequest.newRequest(UrlUtils.getDefaultServerUrl(Const.REMOVE_MEMS),
                listener, UpdateGroupMemberCtoModel.class, RequestGroupMemberInfo.newRemoveMemberInfo(groupId, userIds, keep));
        request.send();
    }

    /**
     * Relative endpoint paths, which UrlUtils.getDefaultServerUrl resolves against the default
     * server.
     */
    private static class Const {
        private static final String ADD_MANAGER = "xuntong/ecLite/convers/addManager";
        private static final String DELETE_MANAGER = "xuntong/ecLite/convers/deleteManager";
        private static final String REMOVE_MEMS = "xuntong/ecLite/convers/v2/delGroupUser.action";
    }
}
