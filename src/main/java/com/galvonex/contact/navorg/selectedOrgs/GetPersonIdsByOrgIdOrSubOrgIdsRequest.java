/*
 * Sends orgId and getSubPerson as a JSON body to the getPersonIdsByOrgIdOrSubOrgIds path on the
 * default server. It turns the JSON array reply into a map from personId to OrgMemberInfo. Both
 * values are read only when getPureJSON runs, so the setters must be called before the request is
 * sent.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取组织成员personIds
 */
public class GetPersonIdsByOrgIdOrSubOrgIdsRequest extends PureJSONRequest<HashMap<String, OrgMemberInfo>> {

    private String getSubPerson;
    private String orgId;

    public GetPersonIdsByOrgIdOrSubOrgIdsRequest(Response.Listener<HashMap<String, OrgMemberInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("/openorg/access/v2/user/getPersonIdsByOrgIdOrSubOrgIds"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Two headers are added to the base headers, and the signature is fetched from EnvConfig
        // each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // In org.json, putting a null value removes the key, so an orgId or getSubPerson that was
        // never set is left out of the body.
        jsonObject.put("orgId", orgId);
        jsonObject.put("getSubPerson", getSubPerson);

        return jsonObject.toString();
    }


    @Override
    protected HashMap<String, OrgMemberInfo> parse(String output) throws ParseException {
        try {
            JSONArray array = new JSONArray(output);
            HashMap<String, OrgMemberInfo> orgMemberInfo = null;

            // An empty array gives null, not an empty map, so listeners must handle null. Elements
            // that are not objects are skipped. When two elements have the same personId, the
            // later one replaces the earlier.
            if (array.length() > 0) {
                orgMemberInfo = new HashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        orgMemberInfo.put(jsonObject.optString("personId"), new OrgMemberInfo(jsonObject));
                    }
                }
            }
            return orgMemberInfo;
        } catch (Exception e) {
            // Any failure, such as a reply that is not a JSON array or a bad element, is rethrown
            // as ParseException.
            throw new ParseException(e);
        }
    }


    /**
     * 设置是否同时获取子部门成员
     *
     * @param getAll
     */
    public void setGetSubPerson(String getAll) {
        // The string is sent exactly as given.
        getSubPerson = getAll;
    }


    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
