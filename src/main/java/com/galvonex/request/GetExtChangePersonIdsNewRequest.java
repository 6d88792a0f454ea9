/*
 * Builds a JSON request to the contact-service change/id endpoint that lists openId/eid pairs and
 * an optional update time, and hands the reply back as a raw JSONObject. The constructor stores
 * both inputs, getPureJSON() reads them when the body is built, and getHeaders() adds the appkey
 * and signature headers to the base-class headers.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExtChangePersonIdsNewRequest extends PureJSONRequest<JSONObject> {
    private String updateTime;
    List<ComUserIds> comUserIdsList;

    @Override
    protected JSONObject parse(String str) throws ParseException {
        try {
            // Any text that is not a JSON object, including an empty string, fails here and
            // reaches the caller as a ParseException.
            return new JSONObject(str);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public GetExtChangePersonIdsNewRequest(List<ComUserIds> comUserIds, String updateTime, Response.Listener<JSONObject> event) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/user/change/id"), event);
        this.updateTime = updateTime;
        this.comUserIdsList = comUserIds;
    }
    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // A null or empty update time leaves the key out of the body rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(updateTime)) {
            body.put("updateTime", updateTime);
        }
        JSONArray comUserIdSet = new JSONArray();
        // comUserIdsList must be non-null. An empty list still sends an empty openIdAndEidDTOList
        // array.
        for (ComUserIds comUserIds : comUserIdsList) {
            JSONObject eid = new JSONObject();
            eid.put("openId", comUserIds.getOpenId());
            eid.put("eid", comUserIds.getEid());
            comUserIdSet.put(eid);
        }
        body.put("openIdAndEidDTOList", comUserIdSet);
        return body.toString();
    }
    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
