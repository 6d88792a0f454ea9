/*
 * Fetches the user's home app list from the network and returns it to the light app. On success
 * the JSON goes straight back, and when the application's package name is empty the apps array is
 * also saved per user through LbsMallQingAppRepo. On network failure under that same condition,
 * the saved list is read back and returned instead of the error, so saveLocalAppList and
 * loadLocalAppList form a write-then-read pair keyed by UserPrefs.getWbUserId().
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsAppIdOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.ClientHomeAppListReq;
import com.alnedex.mall.lbs.dao.LbsMallQingAppRepo;
import com.alnedex.mall.lbs.entity.ClientHomeQingApp;
import com.alnedex.mall.lbs.entity.ClientHomeQingAppItem;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取常用应用列表
 *
 */
public class ClientHomeAppListOperation extends BaseJsAppIdOperation {

    public ClientHomeAppListOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    //网络请求失败，并且包名为空时，加载本地数据
    private void loadLocalAppList(final String errorMessage) {
        // The stored list is looked up by the current user id, the same key saveLocalAppList
        // writes under.
        final LiveData<ClientHomeQingApp> liveData = LbsMallQingAppRepo.getInstance().getClientHomeQingAppLive(UserPrefs.getWbUserId());
        // mActivity is cast to LifecycleOwner, so this path needs the hosting activity to be one;
        // otherwise the cast throws.
        liveData
                .observe((LifecycleOwner) mActivity, new Observer<ClientHomeQingApp>() {
                    @Override
                    public void onChanged(ClientHomeQingApp clientHomeQingApp) {
                        // Removing the observer before anything else makes it one-shot: later
                        // changes to the stored list don't send a second result to JS.
                        liveData.removeObserver(this);
                        try {
                            // Nothing is stored for this user, so the network error message is
                            // passed on as a failure.
                            if (clientHomeQingApp == null) {
                                mResp.setSuccess(false);
                                mResp.setErrorMessage(errorMessage);
                                mResp.sendResult();
                                return;
                            }
                            // Rebuilt with the first two constructor arguments null, so only
                            // singleLine and apps are copied; the user id that saveLocalAppList
                            // passes second is not carried into the reply.
                            ClientHomeQingApp clientHomeQingApp1 = new ClientHomeQingApp(null, null, clientHomeQingApp.getSingleLine(), clientHomeQingApp.getApps());
                            String jsonClientApp = GsonUtils.toJson(clientHomeQingApp1);
                            JSONObject jsonObject = new JSONObject(jsonClientApp);
                            // A missing or empty apps array counts as failure too, reusing the
                            // network error message.
                            if (jsonObject.optJSONArray("apps") != null && Objects.requireNonNull(jsonObject.optJSONArray("apps")).length() > 0) {
                                mResp.setSuccess(true);
                                mResp.setData(jsonObject);
                            } else {
                                mResp.setSuccess(false);
                                mResp.setErrorMessage(errorMessage);
                            }
                            YZJLog.debugDefault("jsonArray clientApp:" + jsonObject.toString());
                            mResp.sendResult();
                        } catch (JSONException e) {
                            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
                        }
                    }
                });
    }

    //网络请求成功，并且包名为空时，保存本地数据
    private void saveLocalAppList(JSONObject data) {
        // Only non-null data with a non-empty apps array is saved; otherwise the stored list is
        // left as it was.
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("apps");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ClientHomeQingAppItem> lists = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // An element that raises JSONException is skipped, so the saved list can
                        // be shorter than the array.
                        JSONObject channelObj = (JSONObject) jsonArray.get(i);
                        ClientHomeQingAppItem item = new ClientHomeQingAppItem();
                        item.setAppName(channelObj.optString("appName"));
                        item.setAppId(channelObj.optInt("appId"));
                        item.setAppGuideUrl(channelObj.optString("appGuideUrl"));
                        item.setAppType(channelObj.optInt("appType"));
                        item.setAppUrl(channelObj.optString("appUrl"));
                        item.setLogoUrl(channelObj.optString("logoUrl"));
                        item.setMiniApp(channelObj.optBoolean("miniApp"));
                        item.setMiniAppSupportType(channelObj.optInt("miniAppSupportType"));
                        item.setPid(channelObj.optString("pid"));
                        lists.add(item);
                    } catch (JSONException ignored) {
                    }
                }
                ClientHomeQingApp clientHomeQingApp = new ClientHomeQingApp(null, UserPrefs.getWbUserId(), data.optBoolean("singleLine"), lists);
                // The save runs on the database scheduler and nothing waits for it; the JS reply
                // has already been sent by then.
                LbsMallQingAppRepo.getInstance().saveClientHomeQingApp(UserPrefs.getWbUserId(), clientHomeQingApp)
                        .subscribeOn(OCDSchedulers.getDbScheduler())
                        .subscribe();
            }
        }
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Called first; everything after it uses the base class's mResp rather than the resp
        // argument.
        super.dispose(req, resp);
        mResp.setFinished(true);

        ClientHomeAppListReq mLcap = new ClientHomeAppListReq(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                if (data == null) {
                    mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    return;
                }
                mResp.setSuccess(true);
                mResp.setData(data);
                // The reply goes out before the local save, so JS doesn't wait for storage.
                mResp.sendResult();
                if ("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    saveLocalAppList(data);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Falls back to the stored list only when the package name is empty; otherwise the
                // network error is returned as a failure.
                if ("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
                    loadLocalAppList(e.getErrorMessage());
                } else {
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(e.getErrorMessage());
                    mResp.sendResult();
                }
            }
        });
        // The request is enqueued asynchronously, so dispose returns before either listener method
        // replies.
        NetManager.getInstance().enqueue(mLcap);
    }
}
