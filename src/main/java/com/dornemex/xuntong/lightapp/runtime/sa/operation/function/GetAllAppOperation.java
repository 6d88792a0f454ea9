/*
 * Answers a JS bridge request for the full light-app list by queuing a network request and
 * replying from its listener callbacks. On success the server array goes back unchanged under
 * "apps" and, when the package-name check matches, is also written to a per-user local store
 * through cacheApps. On failure under the same check, replyLocalApps reads that store once through
 * LiveData and replies with the cached copy, or with the network error if nothing usable is
 * cached. Without the match, a failure is reported straight back.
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
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetAllAppReq;
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo;
import com.alnedex.mall.lbs.entity.AllQingApp;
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
 * description：获取全量轻应用
 */
public class GetAllAppOperation extends BaseJsAppIdOperation {

    /**
     * Builds the fallback reply from the cached apps of the current user; errorMsg is used only
     * when the cache yields no items.
     */
    private void replyLocalApps(String errorMsg) {
        final LiveData<List<AllQingApp>> appsLive = LbsMallQingAppRepo.getInstance().getAllQingAppsLive(UserPrefs.getWbUserId());
        // mActivity is cast to LifecycleOwner to observe, so an activity that is not one throws
        // ClassCastException here.
        appsLive.observe((LifecycleOwner) mActivity, new Observer<List<AllQingApp>>() {
            @Override
            public void onChanged(List<AllQingApp> allQingApps) {
                // Removing the observer on the first delivery makes this a one-shot read, so a
                // later change to the stored list cannot send a second reply.
                appsLive.removeObserver(this);
                JSONArray appsArray = new JSONArray();
                if (allQingApps != null) {
                    for (int i = 0; i < allQingApps.size(); i++) {
                        AllQingApp app;
                        try {
                            // Each cached row is copied with the first and last constructor
                            // arguments set to null; Gson omits null fields by default, so those
                            // two values do not reach the JSON sent to the page, while every other
                            // field is carried over as read.
                            app = new AllQingApp(
                                    null,
                                    allQingApps.get(i).getGseq(),
                                    allQingApps.get(i).getAppId(),
                                    allQingApps.get(i).getSupportDesc(),
                                    allQingApps.get(i).getDeskShow(),
                                    allQingApps.get(i).getFType(),
                                    allQingApps.get(i).getAppName(),
                                    allQingApps.get(i).getPid(),
                                    allQingApps.get(i).getType(),
                                    allQingApps.get(i).getTagName(),
                                    allQingApps.get(i).getCategoryName(),
                                    allQingApps.get(i).getTags(),
                                    allQingApps.get(i).getOpenType(),
                                    allQingApps.get(i).getCseq(),
                                    allQingApps.get(i).getApplogo(),
                                    allQingApps.get(i).getWebUrl(),
                                    allQingApps.get(i).getAppType(),
                                    allQingApps.get(i).getAppDesc(),
                                    allQingApps.get(i).getDeskUrl(),
                                    allQingApps.get(i).getAppAdress(),
                                    allQingApps.get(i).getWebShow(),
                                    allQingApps.get(i).getOauth(),
                                    allQingApps.get(i).isSelf(),
                                    allQingApps.get(i).getSeq(),
                                    allQingApps.get(i).getCategoryId(),
                                    allQingApps.get(i).getAppEnName(),
                                    null);
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(gson.toJson(app));
                            // Writing at index i keeps each app at its position in the cached
                            // list; if an earlier item threw and was skipped, the array is padded
                            // up to i rather than shifted, and the empty catch below drops only
                            // that one item.
                            appsArray.put(i, jsonObject);
                        } catch (Exception e) {
                        }
                    }
                }
                // An empty or null cache, or one whose every item failed to convert, leaves the
                // array empty and becomes a failure carrying the network error; for example a
                // failed request with message M and no cached rows replies success=false, error M.
                if (appsArray.length() > 0) {
                    YZJLog.debugDefault("all jsonArray allQingAppList:" + appsArray.toString());
                    JSONObject dataObj = new JSONObject();
                    try {
                        dataObj.put("apps", appsArray);
                    } catch (JSONException e) {
                        // When the wrapper object cannot be built, fail() is used and the method
                        // returns, so the sendResult call at the end is skipped on this path.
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
     * Converts a server app array into entity rows tagged with the current user id and saves them;
     * a null or empty array saves nothing. Being static, it needs no operation instance.
     */
    public static void cacheApps(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<AllQingApp> allQingApps = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    List<String> tags = new ArrayList<>();
                    // Items are read with opt accessors, so a missing key becomes 0 for ints and
                    // an empty string for strings instead of aborting the item; only a
                    // JSONException from get skips an item.
                    JSONObject appsItem = (JSONObject) jsonArray.get(i);
                    JSONArray tagsArray = appsItem.optJSONArray("tags");
                    if (tagsArray != null && tagsArray.length() > 0) {
                        for (int index = 0; index < tagsArray.length(); index++) {
                            // Each tag is stored via toString, so numeric or nested tag values are
                            // kept in their text form.
                            tags.add(tagsArray.get(index).toString());
                        }
                    }
                    // The trailing argument stamps each row with the same user id that is passed
                    // to the save call below.
                    AllQingApp allAppModel = new AllQingApp(
                            null,
                            appsItem.optInt("gseq"),
                            appsItem.optInt("appId"),
                            appsItem.optString("supportDesc"),
                            appsItem.optString("deskShow"),
                            appsItem.optInt("fType"),
                            appsItem.optString("appName"),
                            appsItem.optString("pid"),
                            appsItem.optString("type"),
                            appsItem.optString("tagName"),
                            appsItem.optString("categoryName"),
                            tags,
                            appsItem.optInt("openType"),
                            appsItem.optInt("cseq"),
                            appsItem.optString("applogo"),
                            appsItem.optString("webUrl"),
                            appsItem.optInt("appType"),
                            appsItem.optString("appDesc"),
                            appsItem.optString("deskUrl"),
                            appsItem.optString("appAdress"),
                            appsItem.optString("webShow"),
                            appsItem.optString("oauth"),
                            appsItem.optInt("isSelf"),
                            appsItem.optInt("seq"),
                            appsItem.optInt("categoryId"),
                            appsItem.optString("appEnName"),
                            UserPrefs.getWbUserId());
                    allQingApps.add(allAppModel);
                } catch (JSONException e) {
                }
            }
            // The save runs on the RxJava IO scheduler with no result handler attached, so the
            // caller never waits on the write.
            LbsMallQingAppRepo.getInstance().saveAllQingApps(UserPrefs.getWbUserId(), allQingApps).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public GetAllAppOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest pReq, BaseJsResponse pResp) throws Exception {
        super.dispose(pReq, pResp);

        // The response is marked finished before the request is even queued; the actual reply is
        // sent later from one of the listener callbacks below.
        pResp.setFinished(true);

        GetAllAppReq req = new GetAllAppReq(new Response.Listener<JSONArray>() {
            @Override
            protected void onSuccess(JSONArray jsonArray) {
                // The server array is passed through as-is under "apps", with no field mapping,
                // unlike the cached path which rebuilds each item.
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("apps", jsonArray);
                } catch (JSONException e) {
                    pResp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    return;
                }
                pResp.setSuccess(true);
                pResp.setData(dataObj);
                // The reply is sent before caching, so the local save cannot delay or change what
                // the page receives.
                pResp.sendResult();

                // 按包名决定是否缓存到本地
                if("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    cacheApps(jsonArray);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    // The network error message is handed to the cache reader and only surfaces if
                    // the cache yields no apps.
                    replyLocalApps(e.getErrorMessage());
                } else {
                    // Without the package-name match there is no cache fallback and the failure is
                    // reported directly.
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(e.getErrorMessage());
                    mResp.sendResult();
                }

            }
        });
        // Queuing hands the request to the shared network manager; dispose does not wait for the
        // result.
        NetManager.getInstance().enqueue(req);
    }
}
