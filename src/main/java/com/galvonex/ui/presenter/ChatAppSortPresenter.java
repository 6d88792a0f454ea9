/*
 * Drives the screen that reorders and removes apps on a group's app panel. setIntent reads the
 * group id, type and range from the launching intent, and every later request sends those three
 * values, so it must run before start. start loads the app list: the server returns the group's
 * app ids with update timestamps as JSON, and the matching apps are read from the local app cache.
 * Deleting an app and saving a new order are separate requests. Each one runs through NetManager,
 * is mapped to a success flag, and is reported to the view on the main thread.
 */
package com.galvonex.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelFromPanelRequest;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.request.SortPanelRequest;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.contract.IChatAppSortContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAppSortPresenter implements IChatAppSortContract.Presenter {

    private IChatAppSortContract.View view;
    private String groupId;
    private String groupType;
    private String groupRange;

    public ChatAppSortPresenter(IChatAppSortContract.View view){
        this.view = view;
    }


    /**
     * A non-empty appName is sent in a delete-from-panel request, and the method returns false at
     * once while the outcome arrives later through the view. An empty or null name returns true
     * and sends nothing.
     */
    @Override
    public boolean isAppNameValid(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return true;
        }
        // On success this progress indicator stays up and view.saveSortApp runs; only the failure
        // branch dismisses it here.
        view.showProgress(FlutterMultiLangModel.getFormattedText("ext_text_saving", null));
        DelFromPanelRequest request = new DelFromPanelRequest(null);
        request.setParam(groupId, groupType,groupRange, appName);
        NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response<DelFromPanelRequest.Response>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<DelFromPanelRequest.Response> responseResponse) throws Exception {
                        // A null or unsuccessful response is mapped to false, so the subscriber
                        // receives one flag per response either way.
                        if (responseResponse != null && responseResponse.isSuccess()){
                            return Observable.fromArray(true);
                        }else {
                            return Observable.fromArray(false);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            view.saveSortApp();
                        }else {
                            view.dissmissProgress();
                            view.showToast(FlutterMultiLangModel.getFormattedText("ext_failed_deleted_application", null));
                        }
                    }
                });

        return false;
    }

    @Override
    public void updateAppSort(String appIds,List<ChatAppBean> list) {
        if (TextUtils.isEmpty(appIds)) {
            view.dissmissProgress();
            return;
        }
        SortPanelRequest request = new SortPanelRequest(null);
        request.setParam(groupId, groupType,groupRange, appIds);
        NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response<SortPanelRequest.Response>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<SortPanelRequest.Response> responseResponse) throws Exception {
                        if (responseResponse != null && responseResponse.isSuccess()){
                            return Observable.fromArray(true);
                        }else {
                            return Observable.fromArray(false);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.dissmissProgress();
                        if (aBoolean) {
                            view.showToast(FlutterMultiLangModel.getFormattedText("ext_saved_successfully", null));
                            // On success the view leaves edit mode and resets its original data;
                            // on failure it stays in its current mode and only shows a toast.
                            view.returnNormalMode();
                            view.resetOriData();
                        } else {
                            view.showToast(FlutterMultiLangModel.getFormattedText("ext_saved_failed", null));
                        }
                    }
                });
    }

    @Override
    public void setIntent(Intent intent) {
        // A null intent leaves the three group fields as they were, which is null if they were
        // never set.
        if (intent == null) {
            return;
        }
        groupId = intent.getStringExtra(ChatAppSortActivity.SORT_GROUPID);
        groupType = intent.getStringExtra(ChatAppSortActivity.SORT_GROUP_TYPE);
        groupRange = intent.getStringExtra(ChatAppSortActivity.SORT_GROUP_RANGE);
    }

    @Override
    public void start() {
        loadAppList();
    }


    /**
     * Shows progress, then runs two flatMap stages: the first pulls groupApp out of the response,
     * and the second parses its app-list JSON and looks the apps up in the local cache.
     */
    public void loadAppList() {
        view.showProgress(FlutterMultiLangModel.getFormattedText("ext_retrieving_application_list", null));
        QueryAppConfigByGroupIdV2 request = new QueryAppConfigByGroupIdV2(null);
        request.setParam(groupId, groupType, groupRange);
        NetManager.getInstance()
                .observe(request)
                .flatMap(new Function<Response<QueryAppConfigByGroupIdV2.Response>, ObservableSource<GroupAppBean>>() {
                    @Override
                    public ObservableSource<GroupAppBean> apply(Response<QueryAppConfigByGroupIdV2.Response> response) throws Exception {
                        // A missing response, result or groupApp becomes an error, which reaches
                        // the error consumer; that consumer dismisses the progress indicator and
                        // shows a failure toast.
                        if (response == null || response.getResult() == null || response.getResult().groupApp == null) {
                            return Observable.error(new Throwable("error"));
                        } else {
                            return Observable.fromArray(response.getResult().groupApp);
                        }
                    }
                })
                .flatMap(new Function<GroupAppBean, ObservableSource<List<ChatAppBean>>>() {
                    @Override
                    public ObservableSource<List<ChatAppBean>> apply(GroupAppBean groupAppBean) throws Exception {
                        if (groupAppBean == null || groupAppBean.getAppList() == null) {
                            return null;
                        } else {
                            //这里先不讨论数据加载失败的情况  如果加载失败了统一给一个空list
                            List<ChatAppBean> queryChatAppBeans = new ArrayList<>();
                            List<ChatAppBean> appList = new ArrayList<>();
                            List<String> ids = new ArrayList<>();
                            try {
                                // getAppList is a JSON string whose "appList" array holds objects
                                // with "groupAppFID" and "updateTimeStamp". For example,
                                // {"appList":[{"groupAppFID":"a1","updateTimeStamp":"100"}]}
                                // yields one query bean for a1 and ids of ["a1"].
                                JSONObject jsonObject = new JSONObject(groupAppBean.getAppList());
                                JSONArray jsonArray = jsonObject.optJSONArray("appList");
                                for (int h = 0; h < jsonArray.length(); h++) {
                                    ChatAppBean createApp = new ChatAppBean();
                                    createApp.setGroupAppFID(jsonArray.optJSONObject(h).optString("groupAppFID"));
                                    createApp.setUpdateTimeStamp(jsonArray.optJSONObject(h).optString("updateTimeStamp"));
                                    queryChatAppBeans.add(createApp);

                                    ids.add(jsonArray.optJSONObject(h).optString("groupAppFID"));
                                }

                                // The app objects come from the local cache, not from the server;
                                // only the ids and timestamps come from the response. A
                                // JSONException leaves appList as the empty list created above.
                                appList = AppListCacheItem.getAppListByIDs(ids);
                            } catch (JSONException e) {

                            }
                            //都没货
                            if (appList == null) {
                                // A null cache result is replaced with an empty list, so the view
                                // receives a list rather than null.
                                appList = new ArrayList<>();
                            }
                            // If any id is missing from the cache or has a newer server timestamp,
                            // the cache is read again with the full id list and that second result
                            // is what gets emitted.
                            List<String> changes = findChangedAppIds(queryChatAppBeans, appList);
                            if (changes != null && changes.size() > 0) {
                                //有需要更新的
                                //再次请求appList
                                appList = AppListCacheItem.getAppListByIDs(ids);
                            }

                            return Observable.fromArray(appList);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChatAppBean>>() {
                    @Override
                    public void accept(List<ChatAppBean> chatAppBeans) throws Exception {
                        // The progress indicator is dismissed before the list is handed over, on
                        // both the success path and the error path.
                        view.dissmissProgress();
                        view.getAppListSucc(chatAppBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.dissmissProgress();
                        view.showToast(FlutterMultiLangModel.getFormattedText("ext_failed_retrieving_application_list", null));
                    }
                });

    }


    /**
     * Returns, in query order, the queried ids that need refreshing; it returns null only when
     * appList is null.
     */
    private List<String> findChangedAppIds(List<ChatAppBean> queryChatAppBeans, List<ChatAppBean> appList) {
        if (appList == null) {
            return null;
        }
        //compares each queried GroupAppFID (and its UpdateTimeStamp) against the cached apps
        List<String> groupAppFIDs = new ArrayList<>();
        for (ChatAppBean query : queryChatAppBeans) {
            // An id with no cached match counts as changed. A matched id counts only when its
            // timestamp is newer.
            boolean changed = true;
            for (ChatAppBean cached : appList) {
                if (!TextUtils.equals(cached.getGroupAppFID(), query.getGroupAppFID())) {
                    continue;
                }
                // Timestamps are compared as strings, not as numbers. A query value of "200"
                // against a cached "100" gives compareTo > 0, so the id counts as changed, while
                // equal values, or an empty value on either side, count as unchanged.
                changed = !TextUtils.isEmpty(cached.getUpdateTimeStamp())
                        && !TextUtils.isEmpty(query.getUpdateTimeStamp())
                        && query.getUpdateTimeStamp().compareTo(cached.getUpdateTimeStamp()) > 0;
                // Only the first cached entry with the same id is compared.
                break;
            }
            if (changed) {
                groupAppFIDs.add(query.getGroupAppFID());
            }
        }

        return groupAppFIDs;

    }




}
