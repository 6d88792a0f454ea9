/*
 * Fetches a list of organizations from the person-orgs endpoint, sending an empty JSON body and
 * extra app-key and signature headers. The raw reply is cached in secure preferences, then parsed
 * from a JSON array into PersonOrgInfos objects for the listener.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.contact.domain.PersonOrgInfos;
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
 * 获取本人公司
 */

public class GetPersonOrgsRequest extends PureJSONRequest<List<PersonOrgInfos>> {

    public GetPersonOrgsRequest(Response.Listener<List<PersonOrgInfos>> success) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getPersonOrgs"), success);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the header map taken from the base request, so its default headers are kept.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected List<PersonOrgInfos> parse(String string) throws ParseException {
        try {
            if (!StringUtils.isBlank(string)) {
                // Any non-blank reply is cached under this key before parsing, so even a reply
                // that then fails to parse is stored.
                SensitivePrefs.getStore().encode("saveMyOrgListCache", string);
                JSONArray jsonArray = new JSONArray(string);
                // A blank reply or an empty array yields null rather than an empty list.
                if (jsonArray.length() > 0) {
                    List<PersonOrgInfos> result = new ArrayList<>();
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        PersonOrgInfos o = new PersonOrgInfos();
                        // Missing fields become empty strings and weights defaults to 0; for
                        // example [{"id":"a"}] gives one entry with id "a", empty names and
                        // weights 0. A non-object element leaves jsonObject null, and the
                        // resulting exception surfaces as a ParseException.
                        o.setId(jsonObject.optString("id"));
                        o.setLongName(jsonObject.optString("longName"));
                        o.setName(jsonObject.optString("name"));
                        o.setWeights(jsonObject.optInt("weights", 0));
                        result.add(o);
                    }
                    return result;
                }
            }
            return null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
