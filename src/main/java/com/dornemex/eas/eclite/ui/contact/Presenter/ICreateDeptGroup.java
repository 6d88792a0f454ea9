package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

/**
 * Holds the view and presenter contracts of the department group screen.
 */
public interface ICreateDeptGroup {

    interface ICreateDeptGroupView {

        void isShowLoadingDialog(boolean show);

        void isHideLoadingDialog(boolean hide);

        void startLoadFooterView();

        void endLoadFooterView();

        void showSearchRootView(boolean show);

        void showSearchGroupEmptyTips(boolean show);

        void refreshListView(List<Group> groups);
    }


    interface ICreateDeptGroupPresenter {

        void attachView(ICreateDeptGroupView view);

        /**
         * Loads the next page of the groups the user manages.
         */
        void loadGroups();

        void onAdminPersonsLoaded(OrgPeronsResponse result);

        void onSearchTextChanged(String searchName);

        void showCreateConfirmDialog(String orgId, String orgName, String groupId, String groupName, int userCount);
    }

}
