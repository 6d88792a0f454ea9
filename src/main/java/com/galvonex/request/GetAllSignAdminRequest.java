/*
 * Lists the person ids that hold a role: setRoleId stores the role, getPureJSON sends it with the
 * current user's id, and parse reads the reply as a JSON array of strings with Gson.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个角色下的全部人员 id
 */
public class GetAllSignAdminRequest extends PureJSONRequest<List<String>> {
    private String roleId;

    public GetAllSignAdminRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/roletag/getAllSignAdmin"), listener);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        obj.put("roleId", roleId);
        return obj.toString();
    }

    @Override
    protected List<String> parse(String response) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the List<String> type at run time, which a
            // plain List.class could not give Gson.
            return GsonUtils.fromJsonWithType(response, new TypeToken<List<String>>() {
            });
        } catch (Exception e) {
            // Any Gson or other failure is wrapped, so the listener side sees a ParseException.
            throw new ParseException(e);
        }
    }
}
