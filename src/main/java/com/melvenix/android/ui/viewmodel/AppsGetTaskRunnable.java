/*
 * Builds the app list on a background task: custom apps first, then index-recommended apps when
 * TeamPrefs enables them. Each part is fetched with HttpRemoter when its presenter cache flag is
 * false; otherwise it is rebuilt from the copy stored in AppUtil. The flags live on the presenter
 * and are changed only through its static accessors. onSuccess passes the list to the presenter's
 * view, and both outcomes clear the loading flag.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtil;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.CustAppListRequest;
import com.dornemex.emp.net.message.mcloud.CustAppListResponse;
import com.dornemex.emp.net.message.mcloud.IndexRecommendAppListRequest;
import com.dornemex.emp.net.message.mcloud.IndexRecommendAppListResponse;

import java.util.ArrayList;
import java.util.List;

 class AppsGetTaskRunnable extends TaskManager.TaskRunnable<String> {
     // when set, the custom app list is requested again even if it is cached
     boolean fromCache;
     AppsGetPresenter presenter;
     CustAppListResponse custAppResponse = new CustAppListResponse();
     IndexRecommendAppListResponse indexRecommendResponse = new IndexRecommendAppListResponse();
     /**
      * Entries are appended and never cleared, so each run needs a new instance, or entries from
      * an earlier run would repeat.
      */
     List<AppcenterModel> appList = new ArrayList<>();

    @Override
    public void onFail(String request, AbsException exception) {
        // Only the loading flag is cleared on failure; the view is not called.
        AppsGetPresenter.setLoading(presenter, false);
        AppUtil.onAppsLoadFailed();
    }

    @Override
    public void run(String request) throws AbsException {
        AppsGetPresenter.setLoading(presenter, true);
        if (fromCache || !AppsGetPresenter.isCustAppCached(presenter)) {
            HttpRemoter.request(new CustAppListRequest(), custAppResponse);
            // A failed request clears the stored custom list and the cache flag, so the next run
            // requests the list again.
            if (custAppResponse != null && custAppResponse.isOk()) {
                List<AppcenterModel> dataList = AppUtil.toAppcenterModels(custAppResponse.apps, 1);
                if (dataList != null && !dataList.isEmpty()) {
                    appList.addAll(dataList);
                }
                AppUtil.custApps = custAppResponse.apps;
                AppsGetPresenter.setCustAppCached(presenter, true);
            } else {
                AppUtil.custApps = null;
                AppsGetPresenter.setCustAppCached(presenter, false);
            }
        } else {
            List<AppcenterModel> dataList = AppUtil.toAppcenterModels(AppUtil.custApps, 1);
            if (dataList != null && !dataList.isEmpty()) {
                appList.addAll(dataList);
            }
        }
        if (TeamPrefs.isIndexRecommendEnabled()) {
            // Once the recommended list is cached, it is rebuilt from the copy in AppUtil instead
            // of being requested again.
            if (!AppsGetPresenter.isIndexCached(presenter)) {
                HttpRemoter.request(new IndexRecommendAppListRequest(), indexRecommendResponse);
                if (indexRecommendResponse.isOk()) {
                    List<AppcenterModel> dataList = AppUtil.toAppcenterModels(indexRecommendResponse.appList, 2);
                    if (dataList != null && !dataList.isEmpty()) {
                        appList.addAll(dataList);
                    }
                    AppUtil.recommendApps = indexRecommendResponse.appList;
                    AppsGetPresenter.setIndexCached(presenter, true);
                } else {
                    AppUtil.recommendApps = null;
                    AppsGetPresenter.setIndexCached(presenter, false);
                }
            } else {
                List<AppcenterModel> dataList = AppUtil.toAppcenterModels(AppUtil.recommendApps, 2);
                if (dataList != null && !dataList.isEmpty()) {
                    appList.addAll(dataList);
                }
            }
        } else {
            // Clearing the flag while recommendations are off makes the first run after they are
            // enabled request a fresh list.
            AppsGetPresenter.setIndexCached(presenter, false);
        }
    }

    @Override
    public void onSuccess(String request) {
        AppsGetPresenter.getView(presenter).showApps(appList);
        AppsGetPresenter.setLoading(presenter, false);
    }
}
