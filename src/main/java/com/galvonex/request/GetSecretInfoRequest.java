/*
 * Asks for the secrecy settings of one department, identified by the eid and orgId set through the
 * setters before sending. getPureJSON builds {"eid":...,"orgId":...} when it runs, and parse maps
 * the reply onto SecretNavOrgInfo through GsonUtils. Only the base request's headers are sent.
 */
package com.galvonex.request;

import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.SecretNavOrgInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A department's secrecy settings (the path is chosen after the org-management requests').
 */
public class GetSecretInfoRequest extends PureJSONRequest<SecretNavOrgInfo> {
    private String eid;
    private String orgId;

    public GetSecretInfoRequest(Response.Listener<SecretNavOrgInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getSecretInfo"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // org.json omits any value left null, so with no setter calls the payload is {}.
        return new JSONObject().put("eid", eid).put("orgId", orgId).toString();
    }

    @Override
    protected SecretNavOrgInfo parse(String json) throws ParseException {
        try {
            return GsonUtils.fromJson(json, SecretNavOrgInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
