/*
 * Links the server, the local cache and the UI for force-pinned public accounts. requestUpdate
 * fetches the list. On success it records the given time in team preferences and hands the list to
 * ForceTopPubDataHelper.saveAll. fetchTopPubs reads the cache through an RxTask tied to the
 * fragment's disposables, filters it down to groupIds that are still valid, and passes them to the
 * callback.
 */
package com.galvonex.im.forceTopPub;

import android.text.TextUtils;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.FetchForceTopRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ForceTopPubManager {

    /**
     * A null or detached fragment returns without starting the task, so the callback gets no
     * result at all, not even an empty list.
     */
    public static void fetchTopPubs(ICallBack callBack, BaseFragment baseFragment) {
        if (baseFragment == null || baseFragment.isDetached()) {
            return;
        }
        RxTask.<List<String>>ofHttp()
                .fromCallable(() -> collectGroupIds())
                .setOnNext(ids -> notifyCallBack(callBack, ids))
                .bindCompositeDisposable(baseFragment)
                .subscribe();
    }

    private static void notifyCallBack(ICallBack callBack, List<String> ids) throws Exception {
        if (callBack != null) {
            callBack.onResult(ids);
        }
    }

    /**
     * Re-checks expiry against server time and skips entries without a groupId. Example:
     * expireTime "" is kept, while "2000" is kept only while server time is below 2000. A null
     * cache result gives an empty list.
     */
    private static List<String> collectGroupIds() throws Exception {
        List<ForcePubEntity> fetchList = ForceTopPubDataHelper.getInstance().loadUnexpired();
        List<String> groupIds = new ArrayList<>();
        if (fetchList != null) {
            for (ForcePubEntity network : fetchList) {
                if (network != null && !TextUtils.isEmpty(network.groupId)
                        && (TextUtils.isEmpty(network.expireTime)
                        || NetWorkManager.getInstance().getServerTime() < Long.parseLong(network.expireTime))) {
                    groupIds.add(network.groupId);
                }
            }
        }
        return groupIds;
    }


    public interface ICallBack {
        void onResult(List<String> groupIds);
    }

    /**
     * The update time is stored only when the response succeeds and carries a result, so a failed
     * request leaves the previous time and the cache as they were.
     */
    public static void requestUpdate(long time) {
        FetchForceTopRequest request = new FetchForceTopRequest(null);
        NetManager.getInstance().observe(request)
                .subscribe(new Consumer<com.galvonex.networksdk.network.Response<FetchForceTopRequest.Response>>() {
                    @Override
                    public void accept(com.galvonex.networksdk.network.Response<FetchForceTopRequest.Response> response) throws Exception {
                        if (response.isSuccess() && response.getResult() != null) {
                            TeamPrefs.setLong("forceTopUpdateTime", time);
                            ForceTopPubDataHelper.getInstance().saveAll(response.getResult().pubs);
                        }
                    }
                });
    }
}
