/*
 * Fetches carousel data for one page from the default server. The page number is the only form
 * parameter, and the reply comes back as a JSONObject, or null if it is not valid JSON.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerInfoReq extends Request<JSONObject> {

    @Override
    protected JSONObject parse(String rawResultData) throws ParseException {
        try {
            return new JSONObject(rawResultData);
        } catch (JSONException e) {
            return null;
        }
    }

    public GetBannerInfoReq(Response.Listener<JSONObject> listener) {
        super(0, UrlUtils.getDefaultServerUrl("/portal-service/ads/carousel"), listener);
    }

    /**
     * Stays 0 until setParams is called, so an unset request asks for page "0".
     */
    private int mPageNum;

    /**
     * Builds a fresh single-entry map on each call; after setParams(3) the request sends
     * pageNum=3.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("pageNum", String.valueOf(mPageNum));
        return params;
    }

    public void setParams(int num) {
        mPageNum = num;
    }
}
