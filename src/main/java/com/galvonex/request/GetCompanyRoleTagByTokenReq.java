/*
 * Fetches company role tags for the current user's enterprise, sending Me.get().open_eid as eid
 * along with the appkey and signature headers. The reply is a JSON array, and each object element
 * becomes a CompanyRoleTagInfo in the returned list.
 */
package com.galvonex.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompanyRoleTagByTokenReq extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    @Override
    protected List<CompanyRoleTagInfo> parse(String rawResponse) throws ParseException {
        try {
            // A blank body and an empty array both give null rather than an empty list, so
            // listeners must handle null. A non-empty array whose elements are all non-objects
            // gives an empty list instead.
            if (StringUtils.isBlank(rawResponse)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(rawResponse);
            if (jsonArray.length() <= 0){
                return null;
            }
            List<CompanyRoleTagInfo> companyRoleTagInfos = new ArrayList<>();
            for (int i = 0 ; i < jsonArray.length(); i++){
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (optJSONObject != null)companyRoleTagInfos.add(new CompanyRoleTagInfo(optJSONObject));
            }
            return companyRoleTagInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetCompanyRoleTagByTokenReq(Response.Listener<List<CompanyRoleTagInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/getCompanyRoleTagByToken"),listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // The eid is read when getPureJSON runs, not at construction, so it reflects the user
        // current at that moment.
        body.put("eid",Me.get().open_eid);
        return body.toString();
    }


}
