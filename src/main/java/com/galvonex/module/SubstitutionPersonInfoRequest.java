/*
 * Network request that posts an open token and a string of open ids as JSON to the contact-service
 * user/oid endpoint. It parses the top-level JSON array in the reply into PersonDetail objects,
 * one per element, in order.
 */
package com.galvonex.module;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubstitutionPersonInfoRequest extends PureJSONRequest<List<PersonDetail>> {
    /**
     * Sent as one string value; the request does not split or check it.
     */
    private String openIds;

    public SubstitutionPersonInfoRequest(String oids) {
        // Built without a response listener, for callers that handle the result another way.
        super(UrlUtils.getDefaultServerUrl("contact-service/client/contact/user/oid"), null);
        this.openIds = oids;
    }

    public SubstitutionPersonInfoRequest(String oids, Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.getDefaultServerUrl("contact-service/client/contact/user/oid"), listener);
        this.openIds = oids;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt leaves out a key whose value is null, so a missing token or null ids makes the
        // field absent rather than JSON null.
        jsonObject.putOpt("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.putOpt("oids", openIds);
        return jsonObject.toString();
    }

    @Override
    protected List<PersonDetail> parse(String json) throws ParseException {
        List<PersonDetail> personDetails = new ArrayList<>();
        try {
            // The body must be a JSON array; an empty array gives an empty list.
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    PersonDetail personDetail = PersonDetailTransformer.json2PersonDetail(jsonObject);
                    personDetails.add(personDetail);
                }
            }
        } catch (Exception e) {
            // Any failure, including one bad element, discards the partial list and is rethrown as
            // ParseException.
            throw new ParseException(e);
        }
        return personDetails;
    }
}
