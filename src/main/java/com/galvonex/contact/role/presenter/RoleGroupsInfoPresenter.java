/*
 * Holds the role-selection state for a screen that lists one group's roles and lets the user pick
 * from them. loadRolesByGroup fetches a group's roles, drops any found in excludedRoles and keeps
 * the rest in allRoles for the list view. searchRoles filters that list for display. toggleRole,
 * updateSelectedRoles and addSelectedRoles edit selectedRoles, which can span several groups and
 * is shown in the view's bottom list. setView must be called before loading, searching or
 * selecting, since those paths call the view without a null check.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.requests.GetRoleByGroupIdForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupsInfoPresenter implements RoleGroupInfoOperate.IRoleGroupInfoPresenter {

    private Context context;
    /**
     * Can hold roles from several groups, because loading a new group never touches it; membership
     * is tested with RoleInfo.equals through contains and remove.
     */
    private List<RoleInfo> selectedRoles = new ArrayList<>();//所有选中的角色
    /**
     * Holds only the last loaded group's roles after exclusion; it is refilled in place, so the
     * same list object is passed to the view each time.
     */
    private List<RoleInfo> allRoles = new ArrayList<>();
    private RoleGroupInfoOperate.IRoleGroupInfoView view;
    /**
     * Roles hidden from every loaded group; null or empty turns the filtering off.
     */
    private List<RoleInfo> excludedRoles = null;
    private boolean multiSelect = true;//是否多选，单选时只能选中一个角色

    public RoleGroupsInfoPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(RoleGroupInfoOperate.IRoleGroupInfoView view) {
        this.view = view;
    }

    @Override
    public void setExcludedRoles(List<RoleInfo> roles) {
            this.excludedRoles = roles;
    }

    @Override
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * 全选：把当前组下的角色全部加入选中列表
     * 清除：只清除当前组下的角色，其他组选中的角色保留
     */
    @Override
    public void updateSelectedRoles(boolean isAll) {

        // With no roles loaded, nothing changes and the bottom list is not refreshed.
        if (allRoles != null && !allRoles.isEmpty()) {

            // Example: with selected {A, X} and allRoles {A, B}, select-all appends only B, giving
            // {A, X, B}; clearing instead keeps only X, the role from another group.
            if (isAll) {//全选个角色
                if (selectedRoles != null && !selectedRoles.isEmpty()) {
                    for (int i = 0; i < allRoles.size(); i++) {
                        RoleInfo role = allRoles.get(i);
                        if (!selectedRoles.contains(role)) {
                            selectedRoles.add(role);
                        }
                    }
                } else {
                    selectedRoles = new ArrayList<>();
                    selectedRoles.addAll(allRoles);
                }

            } else {//清除当前角色
                if (selectedRoles != null && !selectedRoles.isEmpty()) {

                    List<RoleInfo> list = new ArrayList<>();

                    for (int i = 0; i < selectedRoles.size(); i++) {
                        RoleInfo role = selectedRoles.get(i);

                        if (!allRoles.contains(role)) {
                            list.add(role);
                        }
                    }

                    selectedRoles.clear();

                    if (!list.isEmpty()) {
                        selectedRoles.addAll(list);
                    }
                }
            }

            view.refreshBottomListView(selectedRoles);
        }
    }

    @Override
    public void toggleRole(RoleInfo roleInfo) {
        if (roleInfo != null) {

            // Multi-select flips the role in or out; single-select replaces the whole selection,
            // so tapping the already selected role keeps it selected.
            if (multiSelect) {
                if (selectedRoles == null) {
                    selectedRoles = new ArrayList<>();
                }
                if (selectedRoles.contains(roleInfo)) {
                    selectedRoles.remove(roleInfo);
                } else {
                    selectedRoles.add(roleInfo);
                }
            } else {
                selectedRoles.clear();
                selectedRoles.add(roleInfo);
            }
            view.refreshBottomListView(selectedRoles);
        }
    }

    @Override
    public void loadRolesByGroup(String appId, String groupId) {

        // Blank ids return before the loading indicator is turned on, so it is never left showing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(groupId)) return;

        view.showLoading(true);

        GetRoleByGroupIdForMobileRequest request = new GetRoleByGroupIdForMobileRequest(new Response.Listener<List<RoleInfo>>() {
            @Override
            protected void onSuccess(List<RoleInfo> roleInfos) {

                // A null or empty reply leaves allRoles as it was, so the view is refreshed with
                // the previous roles and the spinner is still hidden.
                if (roleInfos != null && !roleInfos.isEmpty()) {
                    allRoles.clear();

                    if (excludedRoles != null && !excludedRoles.isEmpty()) {
                        for (int i = 0; i < roleInfos.size(); i++) {
                            RoleInfo roleInfo = roleInfos.get(i);
                            // Exclusion matches by RoleInfo.equals, not by object identity.
                            if (!excludedRoles.contains(roleInfo)) {
                                allRoles.add(roleInfo);
                            }
                        }
                    } else {
                        allRoles.addAll(roleInfos);
                    }
                }

                view.refreshListView(allRoles);
                view.showLoading(false);
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
                view.showLoading(false);
            }
        });

        request.setAppId(appId);
        request.setEid(Me.get().open_eid);
        request.setGroupId(groupId);

        NetManager.getInstance().enqueue(request);

    }

    @Override
    public void searchRoles(String keyword) {

        // Before any roles load, a search does nothing, not even hiding the empty view.
        if (allRoles.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(keyword)) {//如果为空，恢复初始状态，显示所有角色
            view.refreshListView(allRoles);
            view.showSearchEmptyView(false);
            return;
        }


        List<RoleInfo> results = new ArrayList<>();

        for (int i = 0; i < allRoles.size(); i++) {

            RoleInfo roleInfo = allRoles.get(i);

            if (!TextUtils.isEmpty(roleInfo.getRolename())) {

                // The match is a case-sensitive substring test: the keyword "man" matches
                // "Chairman" but not "Manager".
                if (roleInfo.getRolename().contains(keyword)) {
                    results.add(roleInfo);
                }
            }
        }

        if (results.isEmpty()) {//显示空view
            view.showSearchEmptyView(true);
        } else {
            view.showSearchEmptyView(false);//隐藏空view
            view.refreshListView(results);
        }
    }

    @Override
    public void addSelectedRoles(List<RoleInfo> roles) {
        if (roles != null) {
            // Appends the roles as given, with no duplicate check and no view refresh, unlike
            // toggleRole.
            selectedRoles.addAll(roles);
        }

    }
}
