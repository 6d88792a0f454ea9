/*
 * Requests a combined URL for one app. The caller sets the app id with setParams, the base request
 * posts getPureJSON's {"appId": ...} body to the combineAppUrl server path, and parse turns the
 * reply's "url" field into a result for the listener. setParams must run before the body is built;
 * otherwise appId is null and org.json's put drops the key, so the body carries no appId.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 拼装 app url.
 *
 */
public class CombineAppUrl extends PureJSONRequest<CombineAppUrl.CombineAppUrlResult> {

    public static class CombineAppUrlResult {
        /**
         * Empty by default, but parse either overwrites it with the server value or throws, so a
         * delivered result always holds the reply's "url".
         */
        public String url = "";
    }

    private String mAppId;

    public void setParams(String appId) {
        mAppId = appId;
    }

    @Override
    protected CombineAppUrlResult parse(String response) throws ParseException {
        CombineAppUrlResult result = new CombineAppUrlResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "url" or a body that is not JSON is reported as a parse error.
            result.url = jsonObject.getString("url");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
    public CombineAppUrl(Response.Listener<CombineAppUrlResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/lightapp/combineAppUrl"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("appId", mAppId);
        return object.toString();
    }
}
