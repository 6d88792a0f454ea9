package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The person ids of people of a company (eid) given by other ids: type names the kind of the
 * given ids ("2": job numbers), ids is their JSON array text. The result is the "data" text, a
 * JSON array of person ids in the same order.
 */
public class GetPersonIdsRequest extends PureJSONRequest<String> {

    private final String eid;
    private final String type;
    private final String ids;

    public GetPersonIdsRequest(String eid, String type, String ids, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/user/getPersonIds"), listener);
        this.eid = eid;
        this.type = type;
        this.ids = ids;
    }

    @Override
    protected String parse(String rawResultData) throws ParseException {
        return rawResultData;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("eid", eid);
        obj.put("type", type);
        obj.put("ids", ids == null ? new JSONArray() : new JSONArray(ids));
        return obj.toString();
    }
}
