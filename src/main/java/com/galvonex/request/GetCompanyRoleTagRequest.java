/*
 * Fetches the company's role tags for an app and group: the body carries the company eid from Me
 * plus the appId and groupId from the setters, and getHeaders adds an app key and a signature.
 * Parsing is handed to GetCompanyRoleTagByTokenReq, so both requests read replies the same way.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The company's role tags that a light app (appId) may use in a group (groupId). The reply has the
 * form GetCompanyRoleTagByTokenReq reads.
 */
public class GetCompanyRoleTagRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    private String appId;
    private String groupId;

    public GetCompanyRoleTagRequest(Response.Listener<List<CompanyRoleTagInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/getCompanyRoleTag"), listener);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String rawResponse) throws ParseException {
        // A throwaway instance with a null listener is made only to call its parse; it is never
        // sent.
        return new GetCompanyRoleTagByTokenReq(null).parse(rawResponse);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The parent's headers are kept, and the fixed appkey and a freshly computed signature are
        // added on top.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("eid", Me.get().open_eid);
        body.put("appId", appId);
        body.put("groupId", groupId);
        return body.toString();
    }
}
