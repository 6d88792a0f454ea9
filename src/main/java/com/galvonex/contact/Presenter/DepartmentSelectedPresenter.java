/*
 * Presenter for the company/department picker: it sends organization queries through NetManager
 * and passes each result list to the attached view, showing a toast with the error message on
 * failure. A click goes through loadOrgById, which also remembers the ID so an empty search can
 * repeat that query. Child loads and keyword searches both refresh the list and differ only in the
 * flag they pass. attachView must be called before any request completes, because every success
 * callback calls the view directly.
 */
package com.galvonex.contact.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.contact.request.GetOrgByOrgNameRequest;
import com.galvonex.contact.request.GetOrgByOrgidRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class DepartmentSelectedPresenter implements IDepartmentSelected.IDepartmentSelectedPresenter {

    private Context context;
    private IDepartmentSelected.IDePartmentSelectedView view;
    /**
     * Holds the last ID passed to loadOrgById; it stays empty until the first click, so an empty
     * search before then queries with an empty ID.
     */
    private String currentOrgId = "";   // 点击的组织ID
    private int level = 0;

    public DepartmentSelectedPresenter(Context context) {
        this.context = context;
    }

    @Override
    public boolean containsAllOrgs(List<OrgInfo> child, List<OrgInfo> parent) {
        // The size check runs before containsAll, so a child of 3 against a parent of 2 returns
        // false at once; an empty child with a non-null parent returns true.
        return child != null && parent != null && child.size() <= parent.size() && parent.containsAll(child);
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 根据组织ID查询，并刷新点击项对应的界面
     */
    @Override
    public void loadOrgById(String orgId) {
        // Stored before the request is built so searchOrgs can repeat this query when the keyword
        // is cleared.
        currentOrgId = orgId;
        GetOrgByOrgidRequestNew request = new GetOrgByOrgidRequestNew(new Response.Listener<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> orgInfos) {
                view.refreshUIWhenClickItem(orgInfos);
            }

            @Override
            protected void onFail(NetworkException e) {
                T.showToast(context, e.getErrorMessage());
            }
        });
        request.setOrgId(currentOrgId);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void attachView(IDepartmentSelected.IDePartmentSelectedView view) {
        this.view = view;
    }

    /**
     * 根据公司的orgId（公司id为companyId）查询下一级的所有公司
     */
    @Override
    public void loadChildOrgs(String companyId, boolean isRootOrg) {
        GetOrgByOrgidRequestNew request = new GetOrgByOrgidRequestNew(new Response.Listener<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> data) {
                // true marks a child-organization load; searchOrgs passes false to the same view
                // method.
                view.refreshListView(data, true);
            }

            @Override
            protected void onFail(NetworkException e) {
                T.showToast(context, e.getErrorMessage());
            }
        });
        request.setOrgId(companyId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 根据名称关键字查询组织
     */
    @Override
    public void searchOrgs(String key) {
        // 搜索内容为空时，重新查询当前组织
        if (TextUtils.isEmpty(key)) {
            // Goes through the click path, so the view gets refreshUIWhenClickItem rather than
            // refreshListView.
            loadOrgById(currentOrgId);
        } else {
            GetOrgByOrgNameRequest request = new GetOrgByOrgNameRequest(new Response.Listener<List<OrgInfo>>() {
                @Override
                protected void onSuccess(List<OrgInfo> data) {
                    view.refreshListView(data, false);
                }

                @Override
                protected void onFail(NetworkException e) {
                    T.showToast(context, e.getErrorMessage());
                }
            });
            request.setKeyWord(key);
            NetManager.getInstance().enqueue(request);
        }
    }
}
