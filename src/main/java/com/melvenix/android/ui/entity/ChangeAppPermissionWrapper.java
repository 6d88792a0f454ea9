package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.data.RoleData;

/**
 * A row of the list of who may use a light app: a title row, a department, a person or a role.
 */
public class ChangeAppPermissionWrapper {

    public enum ViewType {
        TAG, DEPARTMENT, MEMBER, ROLE
    }

    private ViewType viewType = ViewType.TAG;
    /**
     * Orders the rows: the rows of one kind follow its title row.
     */
    private int index;
    private String tagText;
    private GetOrgDetailResponse.OrgDetail orgDetail;
    private PersonDetail personDetail;
    private RoleData roleData;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public void setOrgDetail(GetOrgDetailResponse.OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    public void setRoleData(RoleData roleData) {
        this.roleData = roleData;
    }
}
