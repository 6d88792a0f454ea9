/*
 * Builds the network request that saves the user's common-app list: the caller stores the app ids
 * with setParams, getParams sends them as the single appIds form field, and parse turns the reply
 * into a JSONObject.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人常用应用
 * def: /portal-service/comAppGroups/user/setPersonCommonApp, param:appIds
 */
public class SetPersonCommonAppReq extends Request<JSONObject> {

    /**
     * Comma-free raw value from setParams; stays null, and is sent as null, if setParams is never
     * called.
     */
    private String mAppIds;

    public SetPersonCommonAppReq(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/setPersonCommonApp"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>(1);
        map.put("appIds",mAppIds);
        return map;
    }

    public void setParams(String str){
        this.mAppIds = str;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            // An empty or unparseable body yields null instead of a ParseException, so listeners
            // must handle a null result.
            if (TextUtils.isEmpty(json)) {
                return null;
            } else {
                return new JSONObject(json);
            }
        } catch (JSONException e) {
            return null;
        }
    }
}
