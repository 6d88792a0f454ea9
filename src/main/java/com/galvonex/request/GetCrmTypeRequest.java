/*
 * Fetches the customer types offered for external contacts: setEid stores the company id,
 * getPureJSON sends it with the current user's id, and parse reads the reply as a JSON array of
 * strings.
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
 * 外部好友可选的客户类型
 */
public class GetCrmTypeRequest extends PureJSONRequest<List<String>> {
    private String eid;

    public GetCrmTypeRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getCrmType"), listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        // The eid comes from the caller through setEid, while userId is read from Me.get() when
        // the body is built.
        obj.put("eid", eid);
        return obj.toString();
    }

    @Override
    protected List<String> parse(String response) throws ParseException {
        try {
            // Gson needs the TypeToken to know the element type; a reply that is not an array ends
            // in a ParseException.
            return GsonUtils.fromJsonWithType(response, new TypeToken<List<String>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
