/*
 * Requests the skin configuration for the device's client type from the ad-skin endpoint. The
 * client type is fixed in the constructor and sent form-encoded along with a constant appCode.
 * parse reads the nested "data" object into a SkinConfig and stamps that same client type on it,
 * so the stored config records which device class it was fetched for.
 */
package com.melvenix.android.ui.homeskin.request;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.util.UrlUtils;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class SkinConfigRequest extends Request<SkinConfig> {

    String clientType = "Mobile";

    public SkinConfigRequest(Activity context, Response.Listener<SkinConfig> responseListener) {
        super(0, responseListener);
        if (FoldUIConfigUtils.isFoldPhone(context)) {
            clientType = "Foldable";
        }
        // The pad check runs after the fold check, so a device that passes both is sent as "Pad".
        if (AutoApplication.isPad(context)) {
            clientType = "Pad";
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Added to the parent's headers, so any headers the parent supplies are kept.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("clientType", clientType);
        params.put("appCode", "App_ORT");
        return params;
    }

    @Override
    protected SkinConfig parse(String result) throws ParseException {
        try {
            JSONObject response = JSON.parseObject(result, JSONObject.class);
            // The config sits under the "data" field. A missing field or malformed JSON makes this
            // step, or the assignment after it, throw, and the catch then turns the result into
            // null.
            SkinConfig config = JSON.parseObject(response.getString("data"), SkinConfig.class);
            config.clientType = clientType;
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getDefaultServerUrl("/mtp-operation-service/ad-skin/client");
    }
}
