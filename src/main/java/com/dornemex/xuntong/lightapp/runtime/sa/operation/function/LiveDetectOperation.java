/*
 * Starts a liveness check for a web page. dispose requires params and reads bizToken and host from
 * them. It asks for camera permission and then passes those two values to the live-detect service.
 * If permission is denied, the user sees a toast and the denial is tracked. onActivityResult
 * handles no result and returns false.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.livedetect.callback.IDetectResultListener;
import com.alnedex.im.router.livedetect.services.ILiveDetectService;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;

import org.json.JSONObject;

/**
 * 活体检测
 */
public class LiveDetectOperation extends BaseJsMiddleOperation implements IJsActResult {
    public LiveDetectOperation(Activity activity, Object... object) {
        super(activity, object);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        resp.setFinished(true);
        final JSONObject obj = req.getParams();
        if (obj == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendResult();
            return;
        }

        // optString gives empty strings for missing keys; the values are passed on without further
        // checks.
        final String bizToken = obj.optString("bizToken");
        final String language = obj.optString("language");
        final String host = obj.optString("host");
        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 2, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                final ILiveDetectService liveDetectService = RouterManager.LiveDetect.getLiveDetectService();
                if (liveDetectService == null) {
                    // Without a live-detect service, the response is marked failed with a message
                    // that names this class.
                    mResp.fail(AndroidUtils.getFormattedString(com.ocrm.im.R.string.not_support_use, LiveDetectOperation.class.getSimpleName()));
                    return;
                }
                liveDetectService.startLiveDetect(mActivity, bizToken, host, new IDetectResultListener() {
                });
                // Tracks the camera permission as granted once the detection has started.
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.CAMERA, true);
            }

            @Override
            public void onFailure() {
                // On denial the user sees a camera-permission toast, and the permission is tracked
                // as not granted.
                ToastUtils.showShortToastText(mActivity, AndroidUtils.getStringRes(com.ocrm.im.R.string.permission_fail_camera));
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), Manifest.permission.CAMERA, false);
            }
        }, Manifest.permission.CAMERA);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
