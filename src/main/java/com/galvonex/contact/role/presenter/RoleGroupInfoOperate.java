/*
 * Defines both sides of one role group screen. The presenter gets its view through setView and
 * exposes loading a group's roles, searching them, toggling single roles and bulk selection. The
 * view offers methods to redraw the role list, the selected-roles bar, a loading state and an
 * empty-search state.
 */
package com.galvonex.contact.role.presenter;

import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

/**
 * Contract of the roles of one role group: listing, searching and (multi-)selecting them.
 */
public interface RoleGroupInfoOperate {

    interface IRoleGroupInfoView {
        void refreshBottomListView(List<RoleInfo> selectedRoles);

        void refreshListView(List<RoleInfo> roleTags);

        void showLoading(boolean isShow);

        void showSearchEmptyView(boolean isShow);
    }

    interface IRoleGroupInfoPresenter {
        void setView(IRoleGroupInfoView view);

        void setExcludedRoles(List<RoleInfo> roles);

        void setMultiSelect(boolean multiSelect);

        void updateSelectedRoles(boolean isAll);

        void toggleRole(RoleInfo roleInfo);

        void loadRolesByGroup(String appId, String groupId);

        void searchRoles(String keyword);

        void addSelectedRoles(List<RoleInfo> roles);
    }
}
