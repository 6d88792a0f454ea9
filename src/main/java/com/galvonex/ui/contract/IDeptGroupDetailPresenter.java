package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.iview.IDeptGroupDetailView;
import java.util.List;

/**
 * Presenter of the department group detail screen: managers, group creation and deletion.
 */
public interface IDeptGroupDetailPresenter {
    void loadDeptGroupManagers(List<String> ids);

    void createDeptGroup(String orgId, String orgName, String groupName, List<PersonDetail> deptGroupMembers);

    void loadGroupAdminIds(String orgId);

    void deleteDeptGroup(String orgId);

    void attachView(IDeptGroupDetailView view);

    void onItemEvent(String event, int position);
}
