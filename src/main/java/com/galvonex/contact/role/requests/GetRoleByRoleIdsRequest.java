/*
 * Sends the current company's open eid together with a comma-separated string of role ids, and
 * builds one CompanyRoleTagInfo from each object in the JSON array reply. Only roleIds is set by
 * the caller; the eid is taken from Me when the body is built.
 */
package com.galvonex.contact.role.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company role tags with the given ids (comma separated), as CompanyRoleTagInfo.
 */
public class GetRoleByRoleIdsRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    /**
     * For example "r1,r2"; the string is sent as one value and is not split or checked here.
     */
    private String roleIds;

    public GetRoleByRoleIdsRequest(Response.Listener<List<CompanyRoleTagInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/getRoleByRoleIds"), listener);
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("roleIds", roleIds);
        return json.toString();
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String result) throws ParseException {
        try {
            // A reply that is not a JSON array fails here and is reported as a ParseException.
            JSONArray array = new JSONArray(result);
            List<CompanyRoleTagInfo> roles = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // reply array.
                if (item != null) {
                    roles.add(new CompanyRoleTagInfo(item));
                }
            }
            return roles;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
