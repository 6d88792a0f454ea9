/*
 * Loads one app's details by id and broadcasts the outcome to registered listeners. loadAppDetail
 * enqueues a GetAppInfoRequest whose listener stores a non-null result and then calls
 * notifyCallbacks, and dispatchToCallback forwards each event only to listeners that implement
 * IGetAppDetailCallback.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * 生活服务类业务处理类
 */
public class AppServiceLifeModel extends BaseModel<BaseModel.IBaseCallback, AppServiceLifeModel.UpdateType> {


    public enum UpdateType {
        /**
         * 获取应用详情成功
         */
        GET_APP_DETAIL_SUCCESS,

        /**
         * 获取应用详情失败
         */
        GET_APP_DETAIL_FAIL
    }

    /**
     * Listeners must implement this subinterface to receive anything; a registrant that is only an
     * IBaseCallback is skipped by the instanceof checks.
     */
    public interface IGetAppDetailCallback extends BaseModel.IBaseCallback {
        void onAppDetailLoaded(PortalModel model);

        void onAppDetailFail();
    }


    @Override
    protected void onMessage(Message message) {
    }

    @Override
    protected void dispatchToCallback(BaseModel.IBaseCallback callback, UpdateType type, Object... result) {
        switch (type) {
            case GET_APP_DETAIL_SUCCESS:
                if (callback instanceof IGetAppDetailCallback)
                    ((IGetAppDetailCallback) callback).onAppDetailLoaded((PortalModel) result[0]);
                break;

            case GET_APP_DETAIL_FAIL:
                if (callback instanceof IGetAppDetailCallback)
                    ((IGetAppDetailCallback) callback).onAppDetailFail();
                break;
        }
    }

    public void loadAppDetail(final String appId) {
        // A null or empty appId returns with no request and no notification, so listeners hear
        // neither success nor failure.
        if (TextUtils.isEmpty(appId)) return;
        NetManager.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                // A non-null model goes to saveAppAsync before notifying; a null model skips the
                // save but is still broadcast as GET_APP_DETAIL_SUCCESS with a null payload.
                if (null != portalModel) {
                    new XTAppChooseDaoHelper("").saveAppAsync(portalModel);
                }
                notifyCallbacks(UpdateType.GET_APP_DETAIL_SUCCESS, portalModel);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyCallbacks(UpdateType.GET_APP_DETAIL_FAIL);
            }
        }));
    }

}
