/*
 * Posts groupId, orgId and orgName as a JSON body to the bind endpoint on the default server. The
 * setters must be called before the body is built, and the response body is ignored.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定部门群
 */

public class BindDeptGroupRequest extends PureJSONRequest<Void> {
    private String groupId;
    private String orgId;
    private String orgName;

    public BindDeptGroupRequest(Response.Listener<Void> success) {
        super(UrlUtils.getDefaultServerUrl("msgassist/dept/bindDeptGroup.json"), success);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so any field left unset is omitted from the
        // body.
        object.put("groupId", groupId);
        object.put("orgId", orgId);
        object.put("orgName", orgName);
        return object.toString();
    }

    @Override
    protected Void parse(String string) throws ParseException {
        // The success listener always receives null.
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
