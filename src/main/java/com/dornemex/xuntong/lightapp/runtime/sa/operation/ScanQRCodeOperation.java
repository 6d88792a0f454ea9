/*
 * Opens the QR code scanner for a light app JS call and, when asked, answers the call with the
 * scanned text. dispose maps the request params into a Bundle for QRCodeScanCompatibleActivity;
 * only needResult 1 starts it for a result, and onActivityResult then hands that result to
 * handleScanResult, which replies with "qrcode_str" and "type". Without needResult 1 no scan
 * result comes back through this operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.scan.QRCodeScanCompatibleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <ScanQRCodeBridge>轻应用扫一扫桥接类<br>
 * <p>
 * 参数名：
 * 功    能:isShowAlbum
 * 类    型:bool
 * 描    述：是否显示图册 默认为true
 */

public class ScanQRCodeOperation extends BaseJsMiddleOperation implements IJsActResult {

    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String qrcodeStr = data.getStringExtra("qrcode_string_data");
            String codeType = data.getStringExtra("code_type");

            // A blank scan string is reported as a failure with no data and no error code set.
            if (StringUtils.isBlank(qrcodeStr)) {
                mResp.setSuccess(false);
                mResp.sendResult();
                return;
            }

            try {
                JSONObject json = new JSONObject();
                json.put("qrcode_str", qrcodeStr);
                json.put("type", codeType);
                mResp.setData(json);

                mResp.setSuccess(true);
                mResp.sendResult();
            } catch (JSONException e) {
                mResp.fail(e.getMessage());
                mResp.sendResult();
            }
        } else {
            // Any result other than RESULT_OK, such as the user backing out, replies with a
            // failure and error code 1.
            mResp.setErrorCode(1);
            mResp.setSuccess(false);
            mResp.sendResult();
        }
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject jsonObject = req.getParams();

        resp.setFinished(true);
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.sendResult();
            return;
        }

        // optInt turns a missing needResult or closeWebView into 0, so only an explicit 1 switches
        // either on; isShowAlbum defaults to true.
        int needResult = jsonObject.optInt("needResult");
        int closeWebView = jsonObject.optInt("closeWebView", 0);
        boolean isShowAlbum = jsonObject.optBoolean("isShowAlbum", true);
        String type = jsonObject.optString("type");
        String codeClass = jsonObject.optString("codeClass");

        Bundle bundle = new Bundle();
        // The bundle marks the launch as coming from a light app under the "scanQRCode" bridge
        // name and passes codeClass and the format type through unchanged; missing values arrive
        // as empty strings.
        bundle.putString("intent_is_from_type_key", "is_from_lightapp");
        bundle.putString("scan_type_code_class_key", codeClass);
        bundle.putString("intent_code_format_type", type);
        bundle.putString("scan_bridge_name_key", "scanQRCode");
        bundle.putBoolean("intent_is_show_album", isShowAlbum);
        if (needResult == 1) {
            ActivityIntentTools.startActivityForResultWithBundle(mActivity, QRCodeScanCompatibleActivity.class, bundle, RequestCodeConstants.REQUEST_SCAN_QR_CODE);
        } else {
            ActivityIntentTools.startActivityWithBundle(mActivity, QRCodeScanCompatibleActivity.class, bundle);
        }
        // The hosting activity is finished only after the scanner launch has been requested.
        if (closeWebView == 1) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and false is returned on every path.
        if (requestCode == RequestCodeConstants.REQUEST_SCAN_QR_CODE) {
            handleScanResult(resultCode, data);
        }
        return false;
    }

    protected ScanQRCodeOperation() {
        super(null, null);
    }
}
