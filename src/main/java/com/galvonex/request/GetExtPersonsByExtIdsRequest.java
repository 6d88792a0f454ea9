/*
 * Looks up external persons by their external ids at the user-service extuser endpoint and
 * converts each returned record into a PersonDetail. Callers set extids and getCrm, through
 * setParam() or the public fields, before the body is built. getPureJSON() sends both values as
 * they are, and parse() walks the extperson array.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExtPersonsByExtIdsRequest extends PureJSONRequest<GetExtPersonsByExtIdsRequest.Response> {

    public static class Response{
        public List<PersonDetail> persons;
    }

    public String extids;
    public boolean getCrm = false;

    @Override
    protected Response parse(String str) throws ParseException {
        Response response = new Response();
        try {
            JSONObject json = new JSONObject(str);
            // A reply without an extperson array throws here, before persons is assigned, so the
            // caller gets a Response whose persons is null rather than a ParseException. A
            // JSONException later in the loop keeps the entries that were already added.
            JSONArray array = json.getJSONArray("extperson");
            response.persons = new ArrayList<>();
            JSONObject object;
            for (int i = 0; i < array.length();i++){
                object = array.optJSONObject(i);
                // Entries that are not objects are skipped, so persons can be shorter than the
                // array.
                if (object == null)
                    continue;
                PersonInfo info = new PersonInfo(object);
                // Each record is wrapped in PersonInfo first and then converted with
                // parserToPerson(null).
                PersonDetail detail = info.parserToPerson(null);
                response.persons.add(detail);
            }
        } catch (JSONException e) {
        }
        return response;
    }

    public GetExtPersonsByExtIdsRequest(com.galvonex.networksdk.network.Response.Listener<Response> event) {
        super(UrlUtils.getDefaultServerUrl("/user-service/extuser/by-ext-id"), event);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("extids",extids);
        body.put("getCrm",getCrm);
        return body.toString();
    }

    public void setParam(String extids,boolean getCrm) {
        this.extids = extids;
        this.getCrm = getCrm;
    }


}
