/*
 * Declares the presenter contract for adding a sub-department. It covers binding a view, creating
 * the department, keyword filtering, and turning members into HidePersonInfo entries. The selected
 * entries can then be turned into a name string or a list of IDs, and a department can be moved
 * under a parent.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.abstractview.IAddSonDeptView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.response.HidePersonInfo;

import java.util.ArrayList;
import java.util.List;

public interface IAddSonDeptPresenter extends BasePresenter {

    public void bindView(IAddSonDeptView view);

    public void addSonDept(String deptName, String parentId, String deptCode, String orgId, String managerId, String managerName, String deptType, String sillId);

    void setKeyword(String keyWord);

    List<HidePersonInfo> toHidePersons(List<PersonDetail> members);

    public String buildNameString(List<HidePersonInfo> resultPeople);

    public ArrayList<String> collectPersonIds(List<HidePersonInfo> resultPeople);

    public String joinPersonIds(List<HidePersonInfo> resultPeople);

    public void moveToDept(String deptId, String parentId);

}
