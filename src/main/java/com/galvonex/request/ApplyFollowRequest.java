/*
 * Posts a follow application identified by enterprise id, application oid and customer id, and
 * maps the reply onto a CRMApplyFollow. setParams must run before the body is built. The three
 * fields start null, and null values are left out of the JSON.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFollowRequest extends PureJSONRequest<CRMApplyFollow> {
    private String eid;
    private String applyFollowOid;
    private String customerId;
    public ApplyFollowRequest(Response.Listener<CRMApplyFollow> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/user/applyFollow"),listener);
    }

    @Override
    protected CRMApplyFollow parse(String json) throws ParseException {
        // The whole response text is handed to GsonUtils for mapping. Nothing is caught here, so
        // anything GsonUtils throws on bad input passes straight out of parse.
        CRMApplyFollow response = GsonUtils.fromJson(json, CRMApplyFollow.class);
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        object.put("applyFollowOid", applyFollowOid);
        object.put("customerId", customerId);
        return object.toString();
    }

    /**
     * Arguments are all strings, so their order (eid, applyFollowOid, customerId) must match or
     * values land under the wrong keys.
     */
    public void setParams(String eid, String applyFollowOid, String customerId) {
        this.eid = eid;
        this.applyFollowOid = applyFollowOid;
        this.customerId = customerId;
    }
}
