package com.galvonex.ui.contract;

import com.galvonex.ui.iview.IPersonContactRolesView;
import java.util.List;

/**
 * Presenter of the contact roles screen: company roles, roles by id and the selected persons.
 */
public interface IPersonContactRolesPresenter {
    void setView(IPersonContactRolesView view);

    void getRolesByRoleIds(String roleShowIds);

    void loadPersonDetails(List<String> personIds);

    void getCompanyRoleTags(String eid, String appId, String serverCorpId);

    void restoreSelectedPersons();
}
