/*
 * Launches a code scanner after camera permission is granted and reports scan results back to the
 * page as JSON. dispose finishes the response and asks AndroidPermissionModel for the camera. On
 * success it copies the page's options into a Bundle and starts the scanner activity for
 * REQUEST_CODE_SCAN. The final result arrives through onActivityResult. With needSingleReport set,
 * the operation also registers itself in ScanCodeCallBackImplUtil, so onScanResult can push each
 * code as it is scanned. Both paths parse the returned string as JSON and send it on mResp, or
 * fail the response with the parse message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.scan.HuaWeiCameraMultiCodeScanActivity;
import com.galvonex.scan.ScanCodeCallBackImplUtil;
import com.galvonex.scan.qrinterface.IScanCodeCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新扫码接口（可设置扫码类型）
 * needSingleReport 为 true 时允许继续扫，并逐个回调扫码结果
 */
public class NewScanQrcodeOperation extends BaseJsMiddleOperation implements IJsActResult, IScanCodeCallBack, IPermissionRequest {
    /**
     * Seconds between scans. It is overwritten from the page's scanInterval on each permission
     * success, and 0.5 is used when that key is absent.
     */
    double scanInterval = 0.5;

    public NewScanQrcodeOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(final BaseJsRequest request, BaseJsResponse resp) throws Exception {
        super.dispose(request, resp);
        mResp.setFinished(true);
        // When permission is denied, only a toast is shown; no result is sent to the page on that
        // path.
        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 222, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onFailure() {
                ToastUtils.showShortToastById(mActivity, R.string.permission_fail_camera);
            }

            @Override
            public void onSuccess() {
                JSONObject params = request.getParams();
                scanInterval = params.optDouble("scanInterval", 0.5);
                boolean needSingleReport = params.optBoolean("needSingleReport");
                // This static registration is what lets onScanResult accept streamed results.
                // Without needSingleReport the callback is not set here, so only onActivityResult
                // reports.
                if (needSingleReport) ScanCodeCallBackImplUtil.setCallBack(NewScanQrcodeOperation.this);
                String codeClass = params.optString("codeClass");
                String previewUrl = params.optString("scanResultsPreviewUrl");
                Bundle bundle = new Bundle();
                // Converted to whole milliseconds by truncation: 0.5 gives 500, 1.25 gives 1250
                // and 0.0004 gives 0.
                bundle.putInt("intent_scan_interval_time_key", (int) (scanInterval * 1000));
                bundle.putInt("intent_scan_code_key", params.optInt("typeSelect", 0));
                bundle.putBoolean("set_continue_scan_key", needSingleReport);
                bundle.putInt("scan_count_key", params.optInt("scanCountFinish", 0));
                bundle.putString("scan_results_preview_url_key", previewUrl);
                bundle.putString("scan_type_code_class_key", codeClass);
                ActivityIntentTools.startActivityForResultWithBundle(mActivity, HuaWeiCameraMultiCodeScanActivity.class, bundle, RequestCodeConstants.REQUEST_CODE_SCAN);
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, and false is returned for every code.
        if (requestCode == RequestCodeConstants.REQUEST_CODE_SCAN) {
            handleScanResult(resultCode, data);
        }
        return false;
    }

    private void handleScanResult(int resultCode, Intent data) {
        // Non-OK results, such as a cancelled scan, send nothing. A result string that is not a
        // JSON object fails the response with the parse message.
        if (resultCode == Activity.RESULT_OK) {
            String stringExtra = data.getStringExtra("set_result_key");
            if (mResp != null) {
                try {
                    JSONObject jsonobject = new JSONObject(stringExtra);
                    mResp.sendSuccess(jsonobject);
                } catch (JSONException e) {
                    YZJLog.logDebug("NewScanQrcodeOperation", e.getMessage());
                    mResp.fail(e.getMessage());
                }
            } else {
                YZJLog.logDebug("NewScanQrcodeOperation", "mResp == null ");
            }
        }
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        return true;
    }

    @Override
    public void onScanResult(String data, int enable) {
        // Forwards only when the registered callback is a NewScanQrcodeOperation. The enable value
        // is stored as the response's error code before the JSON is sent, so each streamed result
        // carries it.
        YZJLog.logDebug("NewScanQrcodeOperation", "mResp == onCallBack " + mResp + ",data:" + data);
        if (mResp != null) {
            if (ScanCodeCallBackImplUtil.getCallBack() instanceof NewScanQrcodeOperation) {
                try {
                    JSONObject jsonobject = new JSONObject(data);
                    mResp.setErrorCode(enable);
                    mResp.sendSuccess(jsonobject);
                } catch (JSONException e) {
                    YZJLog.logDebug("NewScanQrcodeOperation", e.getMessage());
                    mResp.fail(e.getMessage());
                }
            }
        } else {
            YZJLog.logDebug("NewScanQrcodeOperation", "mResp == null ");
        }
    }
}
