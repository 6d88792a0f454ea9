/*
 * Resolves an app's PortalModel for web pages and reports it through OnAppInfoListener as a hybrid
 * flag, the model, and whether it came from local data. One fixed app id short-circuits
 * checkAppInfo and both local queries. checkAppInfo first uses a model passed in, then a database
 * read on a background db task, and falls back to the network; whenever local data is reported, a
 * listener-less network fetch follows to refresh the database. queryAppInfoNoInsert and
 * findAppInfo read only the database, synchronously, and treat a record whose English name is
 * empty or "null" as not installed.
 */
package com.galvonex.web.ui;

import android.text.TextUtils;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.helper.WebLogHelper;

import io.reactivex.ObservableEmitter;

import java.util.Optional;

public class AppInfoService {

    /**
     * 检查并获取应用信息
     *
     * @param appId 应用ID
     * @param app   Extra 中传来的应用信息，可为 null
     * @param l     回调
     */
    public void checkAppInfo(String appId, PortalModel app, OnAppInfoListener l) {
        // For this id the listener gets true with a null portal and isSynced false, and no lookup
        // runs.
        if (TextUtils.equals(appId, "101091520")) {
            // 该应用不需要检查，直接返回
            l.onAppInfoSimple(true, null);
        } else if (app != null && TextUtils.equals(appId, app.getAppId())) {
            // 传入的 PortalModel 与 appId 一致，直接回传，不需要从库里面查了
            l.onAppInfoResult(app.isEnableHybrid && app.hybridInfo != null,
                    app, true);
            // The passed model is reported as synced first, and only then is the database
            // refreshed from the network, with no listener involved.
            fetchAppInfoFromNet(appId, null);
        } else {
            // 在后台队列中去取库 ...
            loadAppInfoAsync(appId, l);
        }

    }

    /**
     * 回调接口
     *
     */
    public interface OnAppInfoListener {
        /**
         * 信息回调
         *
         * @param isUpdate 是否为启用了 Hybrid 的应用
         * @param portal   Portal 信息
         */
        void onAppInfoResult(boolean isUpdate, PortalModel portal, boolean isSynced);

        /**
         * Convenience for results that are not marked as synced.
         */
        default void onAppInfoSimple(boolean isUpdate, PortalModel portal) {
            onAppInfoResult(isUpdate, portal, false);
        }

    }


    public void askAppInfo(String appId, OnAppInfoListener l) {
        checkAppInfo(appId, null, l);
    }


    /**
     * 不检查更新，只查询本地数据
     *
     * @param appId    应用ID
     * @param listener 回调
     */
    public void queryAppInfoNoInsert(String appId, AppInfoService.OnAppInfoListener listener) {
        if (TextUtils.equals(appId, "101091520")) {
            listener.onAppInfoSimple(true, null);
            return;
        }
        try {
            // 从数据库取应用信息
            XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper();
            PortalModel appInfo = dao.getApp(appId);
            // The literal string "null" counts the same as an empty name.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppEnName())
                    && !"null".equals(appInfo.getAppEnName())) {
                // 已安装，直接回传
                listener.onAppInfoSimple(appInfo.isEnableHybrid && appInfo.hybridInfo != null,
                        appInfo);
                return;
            }
        } catch (Exception e) {
            // 数据库代理未初始化，记录日志
            WebLogHelper.logWarnWithSubTag("AppInfoService", appId,
                    "Database delegate not initialized in askInfoNoInsert: " + e.getMessage());
        }
        // 不符合上列条件的都认为是未安装，回传空值，让页面错误处理
        listener.onAppInfoSimple(false, null);
    }

    /**
     * 不检查更新，只查询本地数据（同步方法）
     *
     * @param appId 应用ID
     * @return Optional<PortalModel> 包含应用信息的Optional，如果未找到则为空
     */
    public Optional<PortalModel> findAppInfo(String appId) {
        // Unlike queryAppInfoNoInsert, this id yields an empty result here rather than a positive
        // one.
        if (TextUtils.equals(appId, "101091520")) {
            return Optional.empty();
        }
        try {
            // 从数据库取应用信息
            XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper();
            PortalModel appInfo = dao.getApp(appId);
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppEnName())
                    && !"null".equals(appInfo.getAppEnName())) {
                return Optional.of(appInfo);
            }
        } catch (Exception e) {
            // 数据库代理未初始化，记录日志
            WebLogHelper.logWarnWithSubTag("AppInfoService", appId,
                    "Database delegate not initialized in askInfoNoInsert: " + e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * 从网络获取应用信息并保存到数据库
     *
     * @param appId    应用ID
     * @param listener 回调
     */
    public void fetchAppInfoFromNet(String appId, OnAppInfoListener listener) {
        NetManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel result) {
                // A null result still reaches the listener, as false with a null portal, and
                // nothing is saved.
                if (listener != null) {
                    listener.onAppInfoResult(result != null && result.isEnableHybrid &&
                            result.hybridInfo != null, result, false);
                }

                // 保存到数据库
                if (result != null) {
                    XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper();
                    dao.saveAppAsync(result);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onAppInfoResult(false, null, false);
                }
                // 后台返回错误码 101 时，将本地应用的 appType 置为 0
                if (e instanceof ServerException && ((ServerException) e).getErrorCode() == 101) {
                    try {
                        XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper();
                        PortalModel bean = dao.getApp(appId);
                        if (bean != null) {
                            bean.setAppType(0);
                            dao.saveAppAsync(bean);
                        }
                    } catch (Exception ex) {
                        // 忽略数据库异常
                    }

                }
            }
        }));
    }

    private void loadAppInfoAsync(String appId, AppInfoService.OnAppInfoListener listener) {
        // The database read runs on the db task, and onNext hands either the stored record or an
        // empty result to dispatchLocalResult.
        RxTask.<Optional<PortalModel>>ofDb()
                .fromObservable(emitter -> queryAppInfo(appId, listener, emitter))
                .setOnNext(result -> dispatchLocalResult(listener, appId, result))
                .subscribe();
    }

    private void queryAppInfo(String appId, AppInfoService.OnAppInfoListener listener,
                              ObservableEmitter<Optional<PortalModel>> emitter) throws Exception {
        try {
            // 从数据库取应用信息
            XTAppChooseDaoHelper dao = new XTAppChooseDaoHelper();
            PortalModel appInfo = dao.getApp(appId);
            // ofNullable turns a missing record into an empty Optional, which sends the lookup to
            // the network; no name check is done on this path.
            emitter.onNext(Optional.ofNullable(appInfo));
            emitter.onComplete();
        } catch (Exception e) {
            // 数据库代理未初始化，记录日志并继续网络请求
            WebLogHelper.logWarnWithSubTag("AppInfoService", appId,
                    "Database delegate not initialized, using network request: " + e.getMessage());
            // 如果数据库未初始化，直接从网络获取
            fetchAppInfoFromNet(appId, listener);
            emitter.onError(e);
        }
    }

    private void notifyLocalApp(AppInfoService.OnAppInfoListener listener, String appId, PortalModel appInfo) {
        // 先回传本地数据，再从网络刷新本地库
        listener.onAppInfoResult(appInfo.isEnableHybrid && appInfo.hybridInfo != null,
                appInfo, true);
        fetchAppInfoFromNet(appId, null);
    }

    private void fetchRemoteApp(String appId, AppInfoService.OnAppInfoListener listener) {
        // 从网络获取应用信息
        fetchAppInfoFromNet(appId, listener);
    }

    private void dispatchLocalResult(AppInfoService.OnAppInfoListener listener, String appId,
                                     Optional<PortalModel> result) throws Exception {
        // A present record gives a synced local report plus a refresh; an empty one makes the
        // network answer the only report, with isSynced false.
        result.ifPresentOrElse(
                appInfo -> {
                    notifyLocalApp(listener, appId, appInfo);
                },
                () -> {
                    // 从网络获取应用信息
                    fetchRemoteApp(appId, listener);
                }
        );
    }

}
