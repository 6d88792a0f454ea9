/*
 * Sends the group id and the user's external id as parameters to the share-info endpoint and
 * parses the reply into a GroupQrCodeInfo. The setters must run before the request is sent,
 * because getParams reads the fields at that point.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.response.GroupQrCodeInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share link (QR code) of an external group, asked by the user's external id; the counterpart
 * of InnerGroupQrcodeRequest.
 */
public class ExtGroupQrcodeRequest extends Request<GroupQrCodeInfo> {
    private String groupId;
    private String extId;
    /** Sent as "search" only when 1 (add or scan), as InnerGroupQrcodeRequest sends it. */
    public int search;

    public ExtGroupQrcodeRequest(Response.Listener<GroupQrCodeInfo> listener) {
        super(0, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalServerUrl("groupassist/invite/groupQrcode/shareInfo");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    @Override
    protected GroupQrCodeInfo parse(String result) throws ParseException {
        // A reply that is not a JSON object surfaces as ParseException rather than JSONException.
        try {
            return new GroupQrCodeInfo(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A setter that was never called leaves a null value under its key in the map.
        params.put("groupId", groupId);
        params.put("extId", extId);
        if (search == 1) {
            params.put("search", String.valueOf(search));
        }
        return params;
    }
}
