/*
 * Collects a handwritten signature for a bridge request. dispose parses the params into
 * requestParams, registers this object for activity results, and launches SignActivity on the main
 * thread with pen, stamp, size and record extras. onActivityResult fills responseParams with the
 * base64 image and its size, converts it to JSON through Gson, and replies success. Cancel and
 * other result codes reply with errors instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.SignParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.endorse.SignActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签名
 **/

public class IAppRevisionOperation extends BaseJsMiddleOperation implements IJsActResult {

    /**
     * Stored so the main-thread runnable, which runs after dispose returns, can read it.
     */
    private SignParams.RequestParams requestParams;

    /**
     * A single instance is reused across results, so values from an earlier result persist unless
     * overwritten.
     */
    private SignParams.ResponseParams responseParams = new SignParams.ResponseParams();


    public IAppRevisionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);

        JSONObject param = req.getParams();

        if (param == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }

        // A params object that Gson cannot map gives null and the same js_bridge_2 error, code 1.
        requestParams = fromJson(param.toString(), SignParams.RequestParams.class);
        if (requestParams == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendResult();
            return;
        }

        mResp.setFinished(true);
        // Registered before the launch so the signature result is routed back to onActivityResult.
        getResultModel().register(this);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(mActivity, SignActivity.class);
                intent.putExtra("extra_max_width", requestParams.getMaxWidth());
                intent.putExtra("extra_max_height", requestParams.getMaxHeight());
                intent.putExtra("extra_pen_type", requestParams.getPenType());
                intent.putExtra("extra_pen_color", requestParams.getPenColor());
                intent.putExtra("extra_pen_width", requestParams.getPenWidth());
                intent.putExtra("extra_add_stamp", requestParams.getAddStamp());
                intent.putExtra("extra_stamp_string", requestParams.getStampString());
                intent.putExtra("extra_web_width", requestParams.getWebWidth());
                intent.putExtra("extra_web_height", requestParams.getWebHeight());

                intent.putExtra("extra_orientation", requestParams.getOrientation());
                intent.putExtra("extra_url", requestParams.getUrl());
                intent.putExtra("extra_user_name", requestParams.getUserName());
                intent.putExtra("extra_record_id", requestParams.getRecordId());
                intent.putExtra("extra_field_name", requestParams.getFieldName());

                mActivity.startActivityForResult(intent, RequestCodeConstants.REQUEST_APP_REVISION_SIGN);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodeConstants.REQUEST_APP_REVISION_SIGN) {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK but no data, responseParams keeps whatever it held and is
                    // still sent as success.
                    if (data != null) {
                        String imageBase64 = data.getStringExtra("extra_base64");
                        // Missing size extras read as 0.
                        int width = data.getIntExtra("extra_width", 0);
                        int height = data.getIntExtra("extra_height", 0);
                        responseParams.setBase64(imageBase64);
                        responseParams.setHeight(height);
                        responseParams.setWidth(width);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mResp.sendError(AndroidUtils.getStringRes(com.ocrm.im.R.string.user_cancel));
                    return false;
                } else {
                    mResp.sendError("");
                    return false;
                }
                JSONObject jsonObject = null;
                try {
                    // Serializing with Gson and reparsing turns the response bean into a
                    // JSONObject. A parse failure replies with the json_format_error text instead.
                    jsonObject = new JSONObject(GsonHelper.getGson().toJson(responseParams));
                } catch (JSONException e) {
                    mResp.sendError(AndroidUtils.getStringRes(com.ocrm.im.R.string.json_format_error));
                    return false;
                }
                mResp.sendSuccess(jsonObject);
        }
        // Returns false for every request code.
        return false;
    }
}
