/*
 * Posts the groupId set through setGroupId as a JSON body to the unbind endpoint on the default
 * server. The response body is ignored and the success listener receives null.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除部门群
 */

public class UbindDeptGroupRequest extends PureJSONRequest<Void> {
    private String groupId;
    public UbindDeptGroupRequest(Response.Listener<Void> success) {
        super(UrlUtils.getDefaultServerUrl("msgassist/dept/unbindDeptGroup.json"), success);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // If setGroupId was never called, the null value makes org.json leave the key out of the
        // body.
        object.put("groupId", groupId);
        return object.toString();
    }

    @Override
    protected Void parse(String string) throws ParseException {
        return null;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
