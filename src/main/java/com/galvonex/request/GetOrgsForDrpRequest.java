/*
 * Fetches the current user's orgs for a DRP company: the body carries the company eid and person
 * id from Me, and parse accepts either a bare array or an object holding a list array, wrapping
 * each object element in an OrgInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orgs the current user belongs to in a DRP (or mixed) company, as the children of an
 * OrgPeronsResponse ({"list": [org, ...]} or a bare array).
 */
public class GetOrgsForDrpRequest extends PureJSONRequest<OrgPeronsResponse> {

    public GetOrgsForDrpRequest(Response.Listener<OrgPeronsResponse> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/contact/orgs-for-drp"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        json.put("personId", Me.get().id);
        return json.toString();
    }

    @Override
    protected OrgPeronsResponse parse(String result) throws ParseException {
        try {
            JSONArray list;
            // A null reply is treated as empty text; empty text is neither an array nor a valid
            // object, so it ends in ParseException.
            String trimmed = result == null ? "" : result.trim();
            if (trimmed.startsWith("[")) {
                list = new JSONArray(trimmed);
            } else {
                // optJSONArray gives null when list is missing or is not an array, which leaves
                // children empty instead of failing.
                list = new JSONObject(trimmed).optJSONArray("list");
            }
            OrgPeronsResponse response = new OrgPeronsResponse();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Elements that are not objects are skipped: [{...}, 5] gives one child.
                    if (item != null) {
                        response.children.add(new OrgInfo(item));
                    }
                }
            }
            return response;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
