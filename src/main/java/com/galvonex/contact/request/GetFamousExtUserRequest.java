/*
 * Sends the current user's id and reads back a JSON array of recommended external users as
 * PersonInfo objects. It also extends the base headers with an appkey and a signature taken from
 * EnvConfig.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐的知名外部用户（返回一个人员数组）
 */
public class GetFamousExtUserRequest extends PureJSONRequest<List<PersonInfo>> {

    public GetFamousExtUserRequest(Response.Listener<List<PersonInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getFamousExtUser"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two headers are added to the map from the base class, so any header the base class
        // sets is kept.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // The id comes from Me at send time; no setter exists.
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected List<PersonInfo> parse(String json) throws ParseException {
        try {
            JSONArray array = new JSONArray(json);
            List<PersonInfo> persons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an entry that is not an object, so one bad entry fails
                // the whole reply instead of being skipped.
                persons.add(new PersonInfo(array.getJSONObject(i)));
            }
            return persons;
        } catch (Exception e) {
            // The whole list is discarded on any failure, and the listener gets no partial result.
            throw new ParseException(e);
        }
    }
}
