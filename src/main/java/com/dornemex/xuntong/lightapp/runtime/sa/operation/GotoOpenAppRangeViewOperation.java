/*
 * Shows an app's opening/permission page for a bridge request. dispose records the view type and
 * starts an asynchronous detail load by appId, with this object as the AppServiceLifeModel
 * callback. Replies are sent later from the callbacks through mResp. For type 0 the loaded portal
 * opens DredgeAppActivity directly. For type 1 an open-app auth query runs first, and the page
 * opens with that permission detail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class GotoOpenAppRangeViewOperation extends BaseJsMiddleOperation implements AppServiceLifeModel.IGetAppDetailCallback {

    public GotoOpenAppRangeViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Held in a field across the asynchronous load started in dispose.
     */
    private AppServiceLifeModel appServiceModel;
    /**
     * Written by dispose and read when the detail arrives. It is 0 when the request has no type
     * key.
     */
    private int viewType;

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Marked finished at once because every reply on this path is sent explicitly, either here
        // or from a callback.
        resp.setFinished(true);

        JSONObject param = req.getParams();

        if (param == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }

        viewType = param.optInt("type", 0);
        // optString yields an empty string for a missing appId, and that is passed to the load
        // unchanged.
        String appId = param.optString("appId");
        int appType = param.optInt("appType");
        String appName = param.optString("appName");
        appServiceModel = new AppServiceLifeModel();
        appServiceModel.addCallback(this);
        // The outcome arrives through onAppDetailLoaded or onAppDetailFail.
        appServiceModel.loadAppDetail(appId);
    }

    @Override
    public void onAppDetailLoaded(PortalModel portal) {
        // Type 0 opens the page with only the portal and an empty category, then replies success
        // at once.
        if (viewType == 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_app_portal", portal);
            intent.putExtra("extra_app_category", "");
            intent.setClass(mActivity, DredgeAppActivity.class);
            mActivity.startActivity(intent);
            mResp.setSuccess(true);
            mResp.setErrorMessage("");
            mResp.setErrorCode(1);
            mResp.sendResult();
        } else if (viewType == 1) {
            AppPermissionModel permissionModel = new AppPermissionModel();
            // In this branch both paths send a reply. On success the page opens with
            // the permission detail attached.
            permissionModel.queryOpenAppAuth(portal.getAppId(), new AppPermissionModel.IGetOpenAppAuth() {
                @Override
                public void onSuccess(final GetOpenAppAuthResp.GetOpenAppAuthRespParams detail) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, DredgeAppActivity.class);
                    // The portal parameter is captured by the anonymous callback, so it must stay
                    // effectively final.
                    intent.putExtra("extra_app_portal", portal);
                    intent.putExtra("extra_app_permission_detail", detail);
                    mActivity.startActivity(intent);
                    mResp.setSuccess(true);
                    mResp.setErrorMessage("");
                    mResp.setErrorCode(1);
                    mResp.sendResult();
                }

                @Override
                public void onFail(int errorCode, String error) {
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.get_app_error));
                    mResp.setErrorCode(1);
                    mResp.sendResult();
                }
            });
        }
    }

    @Override
    public void onAppDetailFail() {
        mResp.setSuccess(false);
        mResp.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.get_app_error));
        mResp.setErrorCode(1);
        mResp.sendResult();
    }
}
