/*
 * Fetches person records by id from the contact-service person-info-by-id endpoint and returns
 * every object in the reply as a PersonInfo. setParams() supplies the token and the ids string
 * that getPureJSON() sends, and getHeaders() adds the appkey and signature headers to the
 * base-class headers.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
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

public class GetPersonInfoRequest extends PureJSONRequest<List<PersonInfo>> {

    private String mToken ;

    private String mIds;

    @Override
    protected List<PersonInfo> parse(String str) throws com.galvonex.networksdk.exception.ParseException {
        try {
            // The reply must be a top-level JSON array. Anything else becomes a ParseException.
            JSONArray array = new JSONArray(str);
            List<PersonInfo> personInfos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array.
                if (json != null) {
                    personInfos.add(new PersonInfo(json));
                }
            }
            return personInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetPersonInfoRequest(Response.Listener<List<PersonInfo>> event) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/contact/person-info-by-id"), event);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // ids is sent as one string exactly as given, not split into an array. org.json drops a
        // key whose value is null, so unset fields do not appear in the body.
        body.put("ids",mIds);
        body.put("token",mToken);
        return body.toString();
    }

    public void setParams(String token,String ids){
        this.mToken = token;
        this.mIds = ids;
    }

}
