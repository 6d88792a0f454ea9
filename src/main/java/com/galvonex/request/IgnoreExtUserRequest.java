/*
 * Tells the server to ignore one external-user recommendation, using the two extIds set through
 * setExtId and setInvitedExtId before sending. The payload carries only these two keys, alongside
 * the fixed appkey and signature headers. Nothing in the reply is read.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忽略一个外部好友推荐（推荐人与被邀请人的 extId）
 */
public class IgnoreExtUserRequest extends PureJSONRequest<Void> {
    private String extId;
    private String invitedExtId;

    public IgnoreExtUserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/ignoreExtUser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // A null extId or invitedExtId is dropped from the payload by org.json, so a missing
        // setter call sends one key or none.
        obj.put("extId", extId);
        obj.put("invitedExtId", invitedExtId);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // The reply body is never inspected, so a reply reporting failure still parses to null,
        // and parse never throws.
        return null;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setInvitedExtId(String invitedExtId) {
        this.invitedExtId = invitedExtId;
    }
}
