/*
 * Answers a JS bridge request for the user's commonly used light apps by queuing a network request
 * and replying from its listener. On success the server array is returned unchanged under "apps"
 * and, when the package-name check matches, saved per user through cachePersonApps. On failure
 * under the same check, replyLocalPersonApps reads the saved list once through LiveData and
 * replies with it, falling back to the network error when nothing usable is stored; otherwise the
 * network error is sent straight back. The flow matches the full app list but uses the
 * PersonCommonOftenQingApp entity and its own repository read and save methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetPersonCommonAppReq;
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo;
import com.alnedex.mall.lbs.entity.PersonCommonOftenQingApp;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * xuntong
 * Classname:  GetPersonCommonAppOperation
 *
 * @Description: (获取常用个人轻应用)
 */
public class GetPersonCommonAppOperation extends BaseJsAppIdOperation {

    /**
     * Replies from the saved common-app list of the current user; errorMsg is used only if the
     * list gives no items.
     */
    private void replyLocalPersonApps(String errorMsg) {
        final LiveData<List<PersonCommonOftenQingApp>> liveData =
                LbsMallQingAppRepo.getInstance().getPersonCommonOftenQingAppsLive(UserPrefs.getWbUserId());
        // mActivity is cast to LifecycleOwner to observe, so an activity that is not one throws
        // ClassCastException here.
        liveData.observe((LifecycleOwner) mActivity, new Observer<List<PersonCommonOftenQingApp>>() {
                    @Override
                    public void onChanged(List<PersonCommonOftenQingApp> personCommonOftenQingApps) {
                        // Detaching on the first callback makes this a single read, so a later
                        // update of the stored list cannot send a second reply.
                        liveData.removeObserver(this);
                        JSONArray appsArray = new JSONArray();
                        if (personCommonOftenQingApps != null) {
                            for (int i = 0; i < personCommonOftenQingApps.size(); i++) {
                                PersonCommonOftenQingApp app;
                                try {
                                    // The copy passes null for the final argument, which
                                    // cachePersonApps fills with the user id; Gson omits null
                                    // fields by default, so that value is not in the JSON reply.
                                    app = new PersonCommonOftenQingApp(
                                            personCommonOftenQingApps.get(i).getSupportDesc(),
                                            personCommonOftenQingApps.get(i).getDeskShow(),
                                            personCommonOftenQingApps.get(i).getFAppAdress(),
                                            personCommonOftenQingApps.get(i).getFType(),
                                            personCommonOftenQingApps.get(i).getAppName(),
                                            personCommonOftenQingApps.get(i).getFWebUrl(),
                                            personCommonOftenQingApps.get(i).getAppEnName(),
                                            personCommonOftenQingApps.get(i).getFDeskUrl(),
                                            personCommonOftenQingApps.get(i).getType(),
                                            personCommonOftenQingApps.get(i).getCategoryName(),
                                            personCommonOftenQingApps.get(i).getOpenType(),
                                            personCommonOftenQingApps.get(i).getIsFree(),
                                            personCommonOftenQingApps.get(i).getApplogo(),
                                            personCommonOftenQingApps.get(i).getWebUrl(),
                                            personCommonOftenQingApps.get(i).getAppType(),
                                            personCommonOftenQingApps.get(i).getAppId(),
                                            personCommonOftenQingApps.get(i).getAppDesc(),
                                            personCommonOftenQingApps.get(i).getDeskUrl(),
                                            personCommonOftenQingApps.get(i).getAppAdress(),
                                            personCommonOftenQingApps.get(i).getWebShow(),
                                            personCommonOftenQingApps.get(i).getOauth(),
                                            personCommonOftenQingApps.get(i).getIsSelf(),
                                            personCommonOftenQingApps.get(i).getCategoryId(),
                                            null);
                                    Gson gson = new Gson();
                                    JSONObject jsonObject = new JSONObject(gson.toJson(app));
                                    // Items keep their list index; a skipped item leaves the array
                                    // padded up to i rather than shifting later apps, and the
                                    // empty catch drops only that item.
                                    appsArray.put(i, jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // No stored rows, or none that converted, gives success=false with the
                        // network message; for example a timeout with message M and an empty store
                        // replies error M.
                        if (appsArray.length() > 0) {
                            YZJLog.debugDefault("person jsonArray allQingAppList:" + appsArray.toString());
                            JSONObject dataObj = new JSONObject();
                            try {
                                dataObj.put("apps", appsArray);
                            } catch (JSONException e) {
                                // On this path fail() is used and the method returns, skipping the
                                // sendResult below.
                                mResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                                return;
                            }
                            mResp.setSuccess(true);
                            mResp.setData(dataObj);
                        } else {
                            mResp.setSuccess(false);
                            mResp.setErrorMessage(errorMsg);
                        }
                        mResp.sendResult();
                    }
                });
    }


    /**
     * Maps a server array to entity rows tagged with the user id and saves them; a null or empty
     * array makes no save call. Unlike cacheApps it is a private instance method and reads no
     * tags.
     */
    private void cachePersonApps(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<PersonCommonOftenQingApp> personCommonOftenQingApps = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Missing keys do not abort the item: optString gives an empty string and
                    // optInt gives 0; only a JSONException from get skips the item.
                    JSONObject appsItem = (JSONObject) jsonArray.get(i);
                    // Keys are case-sensitive: the three F-prefixed address and URL fields use an
                    // upper-case F while fType uses lower case, and a key that does not match
                    // exactly reads as an empty string or 0.
                    PersonCommonOftenQingApp allAppModel = new PersonCommonOftenQingApp(
                            appsItem.optString("supportDesc"),
                            appsItem.optString("deskShow"),
                            appsItem.optString("FAppAdress"),
                            appsItem.optInt("fType"),
                            appsItem.optString("appName"),
                            appsItem.optString("FWebUrl"),
                            appsItem.optString("appEnName"),
                            appsItem.optString("FDeskUrl"),
                            appsItem.optString("type"),
                            appsItem.optString("categoryName"),
                            appsItem.optInt("openType"),
                            appsItem.optInt("isFree"),
                            appsItem.optString("applogo"),
                            appsItem.optString("webUrl"),
                            appsItem.optInt("appType"),
                            appsItem.optInt("appId"),
                            appsItem.optString("appDesc"),
                            appsItem.optString("deskUrl"),
                            appsItem.optString("appAdress"),
                            appsItem.optString("webShow"),
                            appsItem.optString("oauth"),
                            appsItem.optInt("isSelf"),
                            appsItem.optInt("categoryId"),
                            UserPrefs.getWbUserId());
                    // Rows are collected first and saved in one call after the loop.
                    personCommonOftenQingApps.add(allAppModel);
                } catch (JSONException e) {
                }
            }
            // The save runs on the RxJava IO scheduler with no result handler attached, so the
            // reply already sent is never delayed by it.
            LbsMallQingAppRepo.getInstance().savePersonCommonOftenQingApps(UserPrefs.getWbUserId(), personCommonOftenQingApps).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public GetPersonCommonAppOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest pReq, BaseJsResponse pResp) throws Exception {
        super.dispose(pReq, pResp);

        // The response is marked finished before the request is queued; the reply itself comes
        // from the listener.
        mResp.setFinished(true);

        GetPersonCommonAppReq req = new GetPersonCommonAppReq(new Response.Listener<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray jsonArray) {
                JSONObject dataObj = new JSONObject();
                try {
                    // The server array is returned as received, while the cached path rebuilds
                    // each item through the entity.
                    dataObj.put("apps", jsonArray);
                } catch (JSONException e) {
                    pResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    return;
                }
                pResp.setSuccess(true);
                pResp.setData(dataObj);
                // Sending first means the cache write cannot change or delay the reply.
                pResp.sendResult();

                // 按包名决定是否缓存到本地
                if("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    cachePersonApps(jsonArray);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    // Passes the network message along; it is shown only if the stored list has no
                    // usable items.
                    replyLocalPersonApps(e.getErrorMessage());
                } else {
                    // Outside the package-name match no stored data is consulted.
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(e.getErrorMessage());
                    mResp.sendResult();
                }
            }
        });
        // Queued on the shared network manager; dispose returns without waiting.
        NetManager.getInstance().enqueue(req);
    }
}
