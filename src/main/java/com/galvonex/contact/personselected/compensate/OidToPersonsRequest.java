/*
 * Resolves a comma-separated oid string into people. The oids and the current open token go out as
 * a JSON body, and the JSON array reply becomes a list of PersonDetail objects. setParams must run
 * before the request is sent, because getPureJSON reads the field only when the body is built. If
 * oids is still null, the "oids" key is left out, since org.json's put removes a key whose value
 * is null.
 */
package com.galvonex.contact.personselected.compensate;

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

/**
 * Resolves oids to people: the same contact-service address and body (oids, open token) as
 * GetPersonsByOidsRequest, every returned person kept.
 */
public class OidToPersonsRequest extends PureJSONRequest<List<PersonDetail>> {

    /**
     * The oids as one comma-separated string; they are not split here and are sent unchanged.
     */
    private String oids;

    public OidToPersonsRequest(Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.getDefaultServerUrl("contact-service/client/contact/user/oid"), listener);
    }

    /**
     * @param oids the oids, comma separated
     */
    public void setParams(String oids) {
        this.oids = oids;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("oids", oids);
        // The token is read when the body is built, not when the request is created.
        json.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return json.toString();
    }

    @Override
    protected List<PersonDetail> parse(String result) throws ParseException {
        try {
            // A reply that is not a JSON array makes this constructor throw, which is reported as
            // a ParseException.
            JSONArray array = new JSONArray(result);
            List<PersonDetail> persons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (json != null) {
                    persons.add(PersonDetailTransformer.json2PersonDetail(json));
                }
            }
            return persons;
        } catch (Exception e) {
            // An exception from any single entry, including one from PersonDetailTransformer,
            // aborts the whole parse, so the listener never receives a partial list.
            throw new ParseException(e);
        }
    }
}
