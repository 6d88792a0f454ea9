/*
 * Saves a department's secrecy settings. The setters write straight into one JSONObject owned by
 * the request. getPureJSON serializes exactly the keys that were set, so setters may be called in
 * any order and any subset is allowed. Setting a key twice keeps the last non-null value. The
 * reply is ignored, so on success the listener receives null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a department's secrecy settings (the path is chosen after GetSecretInfoRequest's); the
 * answer's body is not read.
 */
public class SaveSecretInfoRequest extends PureJSONRequest<Void> {
    /**
     * This object accumulates the body across setter calls for the life of the request.
     */
    private final JSONObject params = new JSONObject();

    public SaveSecretInfoRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/saveSecretInfo"), listener);
    }

    public void setEid(String eid) {
        put("eid", eid);
    }

    public void setOrgId(String orgId) {
        put("orgId", orgId);
    }

    public void setOrgName(String orgName) {
        put("orgName", orgName);
    }

    public void setAdminUserId(String adminUserId) {
        put("adminUserId", adminUserId);
    }

    public void setHidetype(String hidetype) {
        put("hidetype", hidetype);
    }

    public void setHidePerson(String hidePerson) {
        put("hidePerson", hidePerson);
    }

    public void setVisitype(String visitype) {
        put("visitype", visitype);
    }

    public void setVisiPerson(String visiPerson) {
        put("visiPerson", visiPerson);
    }

    private void put(String key, String value) {
        try {
            // putOpt does nothing when the value is null, so a null never removes an earlier
            // value. For example, setOrgId("1") followed by setOrgId(null) still sends
            // "orgId":"1".
            params.putOpt(key, value);
        } catch (JSONException ignored) {
            // a string key and value cannot fail
        }
    }

    @Override
    public String getPureJSON() {
        // Unlike the other requests, this needs no throws clause, because toString on a JSONObject
        // declares no checked exception.
        return params.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
