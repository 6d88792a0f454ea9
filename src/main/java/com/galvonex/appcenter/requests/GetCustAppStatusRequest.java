/*
 * Asks whether an app is open for the current customer. The body pairs the app id with the open
 * token read from AppSPConfigModule at the moment the body is built. getHeaders adds a fixed
 * appkey and a signature to the base headers. parse reads "isOpen" and an optional "authDatas"
 * array into a GetCustAppStatusResult.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询应用是否开通
 *
 */
public class GetCustAppStatusRequest extends PureJSONRequest<GetCustAppStatusRequest.GetCustAppStatusResult> {

    private String appId;

    public static class GetCustAppStatusResult{
        private boolean isOpen;
        /**
         * Stays null when the reply has no "authDatas" array, so callers must check for null
         * before reading it.
         */
        private String[] authDatas;

        public String[] getAuthDatas() {
            return authDatas;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setAuthDatas(String[] authDatas) {
            this.authDatas = authDatas;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }

    @Override
    protected GetCustAppStatusResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            GetCustAppStatusResult result = new GetCustAppStatusResult();
            // optBoolean yields false when "isOpen" is missing or not convertible, so a missing
            // field reads as not open.
            result.setOpen(object.optBoolean("isOpen"));
            JSONArray array = object.optJSONArray("authDatas");
            if (array != null) {
                String[] authData = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes text through toString, so a number or nested object
                    // turns into its JSON text; for example, [1,"a"] gives {"1","a"}.
                    authData[i] = array.get(i).toString();
                }
                result.setAuthDatas(authData);
            }
            return result;
        } catch (Exception e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }

    public GetCustAppStatusRequest(String appId, Response.Listener<GetCustAppStatusResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/lightapp/getCustAppStatus"), listener);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base map is changed in place and returned, so both entries are present on every
        // call.
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appId", appId);
        object.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return object.toString();
    }
}
