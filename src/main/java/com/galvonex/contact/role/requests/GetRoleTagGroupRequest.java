/*
 * Sends a company id and an app-id string, and decodes the reply with Gson into RoleTagGroup
 * objects. Both values come from setters called before sending, not from Me, so callers choose the
 * company.
 */
package com.galvonex.contact.role.requests;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The company's role tag groups, each with its role tags, for the given apps.
 */
public class GetRoleTagGroupRequest extends PureJSONRequest<List<RoleTagGroup>> {

    private String eid;
    /**
     * The app ids as one string in whatever format the caller builds; it is sent unchanged as
     * "appIds".
     */
    private String appIds;

    public GetRoleTagGroupRequest(Response.Listener<List<RoleTagGroup>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/getRoleTagGroup"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        // A null eid or appIds removes that key from the body, since org.json's put drops keys
        // whose value is null.
        json.put("appIds", appIds);
        return json.toString();
    }

    @Override
    protected List<RoleTagGroup> parse(String result) throws ParseException {
        try {
            // The TypeToken carries the generic List<RoleTagGroup> type to Gson. Any exception
            // during decoding becomes a ParseException.
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<RoleTagGroup>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
