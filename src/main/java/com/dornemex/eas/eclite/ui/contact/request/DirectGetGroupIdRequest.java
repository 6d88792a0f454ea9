/*
 * Sends the orgId set through setOrgId as a JSON body to the direct group-id endpoint, and hands
 * the listener the groupId read from the JSON reply.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectGetGroupIdRequest extends PureJSONRequest<String> {

    private String orgId;



    public DirectGetGroupIdRequest(Response.Listener<String> success) {
        super(UrlUtils.getDefaultServerUrl("msgassist/dept/directGetGroupId.json"), success);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("orgId", orgId);
        return object.toString();
    }

    @Override
    protected String parse(String string) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A missing groupId yields an empty string, not null; a reply that is not a JSON
            // object becomes a ParseException.
            return jsonObject.optString("groupId");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
