/*
 * Loads a list of CompanyContact entries for the user held by Me. The body carries that user id,
 * and the reply must be a bare JSON array, which CompanyContact.getCompanyContacts converts.
 */
package com.galvonex.contact.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyNetworksRequestNew extends PureJSONRequest<List<CompanyContact>> {

    @Override
    protected List<CompanyContact> parse(String jsonString) throws ParseException {
        try {
            // A reply that is a JSON object instead of an array throws here and reaches the caller
            // as ParseException.
            JSONArray array = new JSONArray(jsonString);
            return CompanyContact.getCompanyContacts(array);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetMyNetworksRequestNew(Response.Listener<List<CompanyContact>> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/network/my-network"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "YOUR_APP_KEY");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Read when the body is built, so it reflects whatever Me holds at that time.
        jsonObject.put("userid", Me.get().getUserId());
        return jsonObject.toString();
    }
}
