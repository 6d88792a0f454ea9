package com.galvonex.contact.role.presenter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.SearchRoleInfo;

import java.util.List;

/**
 * Contract of the role groups screen: the company's role tags and tag groups, a search over them
 * and the persons already selected.
 */
public interface RoleGroupOperate {

    interface IRoleGroupView {
        void showLoading(boolean isLoading);

        void showEmptyView(boolean isShow);

        void showSearchEmptyView(boolean isShow);

        void refreshListView(List<RoleTag> list, List<RoleTagGroup> groups);

        void refreshSearchListView(List<RoleInfo> roleInfos, List<SearchRoleInfo> list);

        void refreshBottomView(List<PersonDetail> selectedPersons);
    }

    interface IRoleGroupPresenter {
        void setView(IRoleGroupView view);

        void loadRoleTagGroups(String serverCorpId);

        void searchRoleTags(String keyWord, String serverCorpId);

        void loadPersonDetails(List<String> personIds);
    }
}
