/*
 * Asks the open service for a light app's info by id and maps the JSON reply onto a
 * QingAppInfoBean. Callers set the app id with setAppId before the request is sent, since
 * getParams reads the field when it builds the query.
 */
package com.galvonex.request.lightapp;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.domain.QingAppInfoBean;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GetQingAppInfoRequest extends Request<QingAppInfoBean> {

    @Override
    protected QingAppInfoBean parse(String response) throws ParseException {
        // Any parse failure, even an Error, is logged and yields null instead of a ParseException,
        // so listeners must cope with a null bean.
        try {
            return GsonHelper.getGson().fromJson(
                    response,
                    new TypeToken<QingAppInfoBean>() {
                    }.getType());
        } catch (Throwable e) {
            YZJLog.errorDefault(e.getMessage());
            return null;
        }
    }

    public GetQingAppInfoRequest(Response.Listener<QingAppInfoBean> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/mtp-open-service/js-api/light-app-info"), listener);
    }

    private String appId;

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("clientType", "1");
        // Stays null if setAppId was never called.
        param.put("appId", appId);
        return param;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
