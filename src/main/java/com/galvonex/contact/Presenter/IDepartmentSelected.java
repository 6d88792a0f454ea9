/*
 * Groups the view and presenter contracts of the company/department picker: the presenter issues
 * organization queries and pushes results to the view through its two refresh methods.
 */
package com.galvonex.contact.Presenter;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * 公司/部门选择页面实体接口类
 */
public class IDepartmentSelected {
    public interface IDePartmentSelectedView {
        /**
         * In DepartmentSelectedPresenter, isSetting is true for child-organization loads and false
         * for keyword searches.
         */
        void refreshListView(List<OrgInfo> orgInfos, boolean isSetting);

        void refreshUIWhenClickItem(List<OrgInfo> orgInfos);
    }

    public interface IDepartmentSelectedPresenter {
        void attachView(IDePartmentSelectedView view);

        // 根据公司的orgId（公司id为companyId）查询下一级的所有公司
        void loadChildOrgs(String companyId, boolean isRootOrg);

        // parent是否包含child中的全部组织
        boolean containsAllOrgs(List<OrgInfo> child, List<OrgInfo> parent);

        // 根据组织ID查询，并刷新点击项对应的界面
        void loadOrgById(String orgId);

        // 根据名称关键字查询组织
        void searchOrgs(String key);

        void setLevel(int level);
    }
}
