/*
 * Presenter for an app-center list screen that fetches app lists in background tasks, saves them
 * through an AppCenterDataHelper built for the given networkId, and reports counts, ads and footer
 * or empty-view state to the view. A list load runs one of three synchronous requests, chosen by
 * the helper's category: recommended, opened, or apps of one category. A keyword search runs a
 * fourth request. loadAppList and searchApps each cancel their own previous task by its stored id
 * before starting a new one, and onDestroy cancels both. setView must be called first, because
 * loading, and searching with a non-empty keyword, touch the view at once.
 */
package com.melvenix.android.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.manager.AdsManager;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.appcenter.requests.CustAllAppListRequest;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListRequest;
import com.galvonex.appcenter.requests.SearchAppRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class AppCenterPresenter implements AppCenterCapacity.IAppCenterPresenter {

    private AppCenterCapacity.IAppCenterView view;
    /**
     * Ids returned by TaskManager.runTask, kept so the next request of the same kind, or
     * onDestroy, can cancel the task still running.
     */
    private int loadTaskId;
    private int searchTaskId;
    /**
     * Set from outside through setDataCount; while it is zero, a page-1 load also fetches ads.
     */
    private int dataCount = 0;

    @Override
    public void setView(AppCenterCapacity.IAppCenterView view) {
        this.view = view;
    }

    private void loadAppPage(final AppCategory category, final int page, final String networkId) {
        view.setFooterState(LoadingFooter.State.Loading);
        loadTaskId = TaskManager.runTask(category, new TaskManager.TaskRunnable<AppCategory>() {

            // Each task gets its own helper; count and adLists are filled in run and read later in
            // onSuccess.
            AppCenterDataHelper helper = new AppCenterDataHelper(MelvenixApplication.getContext(), networkId);
            int count = 0;
            List<CommonAdList> adLists;

            @Override
            public void run(AppCategory category) throws AbsException {
                // The branch is picked from helper.getCategory(); the category argument only
                // supplies categoryId in the last branch.
                if ("app_recommend".equals(helper.getCategory())) {//推荐应用
                    count = loadRecommendApps(page, helper);
                } else if ("app_opened".equals(helper.getCategory())) {//已开通应用
                    count = loadCustAllApps(page, helper);
                } else {//其他
                    count = searchCategoryApps(category, page, helper);
                }
                // Any exception from loading ads is swallowed, so adLists stays null and onSuccess
                // just ends the footer.
                if (dataCount == 0 && page == 1) {
                    try {
                        adLists = XTCommonAdsCacheHelper.getInstance().loadAds("appcenter", true);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onSuccess(AppCategory category) {
                // The count is reported before the ad checks, and every path ends with the footer
                // in TheEnd.
                view.setAppCount(count);
                if (adLists == null || adLists.isEmpty()) {
                    view.setFooterState(LoadingFooter.State.TheEnd);
                    return;
                }

                // Only the first ad list is shown; any further lists are ignored.
                CommonAdList adListObj = adLists.get(0);
                if (adListObj == null || adListObj.ads == null) {
                    view.setFooterState(LoadingFooter.State.TheEnd);
                    return;
                }
                view.setDatas(adListObj.ads);
                view.setFooterState(LoadingFooter.State.TheEnd);
            }

            @Override
            public void onFail(AppCategory category, AbsException e) {
                // A failed load reports no count and no ads.
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
        });
    }

    /**
     * 查询应用中心分类应用
     */
    private int searchCategoryApps(AppCategory category, int page, AppCenterDataHelper helper) {
        // The helper is cleared only after a successful page-1 response, so a failed request
        // leaves stored rows in place; later pages skip the clear.
        SearchAppListRequest request = new SearchAppListRequest(category.categoryId, page, null);
        Response response = NetManager.getInstance().executeSync(request);
        if (!response.isSuccess()) {
            return 0;
        }
        if (helper != null && page == 1) {
            helper.deleteAll();
        }

        SearchAppListRequest.SearchAppListResult result = (SearchAppListRequest.SearchAppListResult) response.getResult();
        if (!(result.getApps() == null || result.getApps().isEmpty())) {
            if (helper != null) {
                helper.replaceAll(result.getApps());
            }
        }
        // Returns the total from result.getCount(), not the size of this page's list.
        return result.getCount();
    }

    /**
     * 查询应用中心已开通应用
     */
    private int loadCustAllApps(int page, AppCenterDataHelper helper) {
        // The request takes no page; page only decides whether stored rows are cleared first. The
        // result is the size of the returned list, or 0 on failure or a null list.
        CustAllAppListRequest request = new CustAllAppListRequest(null);
        Response response = NetManager.getInstance().executeSync(request);
        if (!response.isSuccess()) {
            return 0;
        }
        List list = (List) response.getResult();
        if (helper != null && page == 1) {
            helper.deleteAll();
        }
        if (!(list == null || list.isEmpty())) {
            if (helper != null) {
                helper.replaceAll(list);
            }
        }
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * 查询应用中心推荐应用
     */
    private int loadRecommendApps(int page, AppCenterDataHelper helper) {
        // Same flow as loadCustAllApps, using the recommended-apps request.
        RecommendAppListRequest request = new RecommendAppListRequest(null);
        Response response = NetManager.getInstance().executeSync(request);
        if (!response.isSuccess()) {
            return 0;
        }
        List list = (List) response.getResult();
        if (helper != null && page == 1) {
            helper.deleteAll();
        }
        if (!(list == null || list.isEmpty())) {
            if (helper != null) {
                helper.replaceAll(list);
            }
        }
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void loadAppList(AppCategory category, int page, String networkId) {
        // Ads for "appcenter" are refreshed on every call, whatever the category or page.
        TaskManager.getInstance().getExecutor().cancel(loadTaskId, true);
        loadAppPage(category, page, networkId);
        AdsManager.refreshAds("appcenter");
    }

    /**
     * 根据关键字搜索应用
     */
    private int searchAppsByKeyword(String keyWord, AppCenterDataHelper helper) {
        // A keyword of only spaces is not empty here, so "  " passes and is sent trimmed as an
        // empty string.
        if (TextUtils.isEmpty(keyWord)) {
            return 0;
        }
        SearchAppRequest request = new SearchAppRequest(null);
        request.setParams(Me.get().open_eid, UserPrefs.getWbUserId(), keyWord.trim());
        Response response = NetManager.getInstance().executeSync(request);
        if (!response.isSuccess()) {
            return 0;
        }
        SearchAppRequest.AppSearchResult result = (SearchAppRequest.AppSearchResult) response.getResult();
        // Stored rows are replaced only when the search finds apps; an empty result returns 0 and
        // keeps the previous rows.
        if (!(result.getApps() == null || result.getApps().isEmpty())) {
            if (helper != null) {
                helper.deleteAll();
                helper.replaceAll(result.getApps());
            }
            return result.getApps().size();
        }
        return 0;
    }

    /**
     * 搜索应用
     */
    @Override
    public void searchApps(final String keyWord, String networkId) {
        // An empty keyword returns without cancelling an earlier search or changing the view.
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        TaskManager.getInstance().getExecutor().cancel(searchTaskId, true);
        view.setFooterState(LoadingFooter.State.Loading);
        searchTaskId = TaskManager.runTask(keyWord, new TaskManager.TaskRunnable<String>() {
            AppCenterDataHelper helper = new AppCenterDataHelper(MelvenixApplication.getContext(), networkId);
            int count = 0;

            @Override
            public void run(String s) throws AbsException {

                if (helper != null) {
                    helper.countModels();
                }
                count = searchAppsByKeyword(s, helper);
            }

            @Override
            public void onSuccess(String s) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                // The empty view shows whenever count is 0. That includes onFail when the request
                // threw before count was set.
                view.setEmptyViewVisibility(count > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(String s, AbsException e) {
                view.setFooterState(LoadingFooter.State.TheEnd);
                view.setEmptyViewVisibility(count > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().getExecutor().cancel(loadTaskId, true);
        TaskManager.getInstance().getExecutor().cancel(searchTaskId, true);
    }

    @Override
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}
