/*
 * The setters collect a registration source, its type and an array of users, and getPureJSON
 * serialises them into one body when the request is sent. The reply, a JSON array, is mapped to
 * PersonInfo objects. Call the setters before sending, because the fields are read only at that
 * point.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates contacts ({"name", "mobile"} each) in one batch, with where the registration came from;
 * the reply lists the created persons.
 */
public class CreatebatchcontactuserRequest extends PureJSONRequest<List<PersonInfo>> {

    private String regSource;
    private String regSourceType;
    /**
     * Held as a JSONArray but sent as its string form, so the server receives "userStr" as a JSON
     * string, not as a nested array.
     */
    private JSONArray userStr;

    public CreatebatchcontactuserRequest(Response.Listener<List<PersonInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/createbatchcontactuser"), listener);
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setUserStr(JSONArray userStr) {
        this.userStr = userStr;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // A null regSource or regSourceType drops that key, since org.json's put removes a key
        // whose value is null.
        param.put("regSource", regSource);
        param.put("regSourceType", regSourceType);
        // With no array set, the literal "[]" is sent, so "userStr" is always present in the body.
        param.put("userStr", userStr == null ? "[]" : userStr.toString());
        return param.toString();
    }

    @Override
    protected List<PersonInfo> parse(String json) throws ParseException {
        try {
            JSONArray array = new JSONArray(json);
            List<PersonInfo> persons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the result can be shorter than the
                // reply array.
                if (item != null) {
                    persons.add(new PersonInfo(item));
                }
            }
            return persons;
        } catch (Exception e) {
            // Any exception raised while reading the array or building an entry becomes a
            // ParseException, so no partial list reaches the listener.
            throw new ParseException(e);
        }
    }
}
