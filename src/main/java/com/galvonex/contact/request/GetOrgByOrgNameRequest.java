/*
 * Searches organizations by keyword and turns each result into an OrgInfo. setKeyWord must be
 * called before the body is built, and the request always asks for page 1 with up to 200 entries.
 * The reply may be an object with a "list" array or a bare array. parse never throws: it logs any
 * failure and returns the entries it has read.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrgByOrgNameRequest extends PureJSONRequest<List<OrgInfo>> {


    /**
     * If one element fails, the entries read before it are kept. For example, if the third element
     * is not an object, the list holds the first two.
     */
    @Override
    protected List<OrgInfo> parse(String jsonString) throws ParseException {
        List<OrgInfo> orgList = new LinkedList<>();
        try {
            JSONArray arr = getDataArray(jsonString);
            // An empty array gives an empty list, never null.
            if (arr.length() <= 0) {
                return orgList;
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                orgList.add(parseOrgInfo(object));
            }
        } catch (Exception e) {
            // The exception is logged with its throwable and then swallowed, so the listener sees
            // a short or empty list instead of an error.
            YZJLog.errorWithThrowable("GetOrgByOrgNameRequest", "数据解析异常", e);
        }
        return orgList;
    }

    public GetOrgByOrgNameRequest(Response.Listener<List<OrgInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("/user-search-service/org/search"), listener);
    }

    /**
     * Tries the object form first, and a bare array falls through to be read as an array. An
     * object without "list" also reaches the array parse, which then throws.
     */
    private JSONArray getDataArray(String jsonString) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("list")) {
                return jsonObject.getJSONArray("list");
            }
        } catch (JSONException e) {
            //如果本身是个数组，是会异常的
        }
        return new JSONArray(jsonString);
    }

    private OrgInfo parseOrgInfo(JSONObject json) {
        OrgInfo orgInfo = new OrgInfo();
        String parentId = json.optString("parentId");
        orgInfo.parentId = StringUtils.isEmpty(parentId) ? "" : json.optString("parentId");
        orgInfo.id = json.optString("id");
        String orgName = json.optString("name");
        // Uses "name" and falls back to "orgName" when "name" is empty. For example,
        // {"orgName":"Sales"} gives the name "Sales".
        orgInfo.name = StringUtils.isEmpty(orgName) ? json.optString("orgName") : json.optString("name");
        orgInfo.weight = json.optString("weights");
        // Search results are always marked as leaves, whatever the reply says.
        orgInfo.isLeaf = true;
        orgInfo.personCount = json.optString("personCount");
        // Defaults to "0" when the key is absent.
        orgInfo.businessUnit = json.optString("businessUnit", "0");
        orgInfo.codePath = json.optString("codePath");
        orgInfo.codeNamePath = json.optString("codeNamePath");
        return orgInfo;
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
        jsonObject.put("keyWord", keyWord);
        jsonObject.put("pageNumber", 1);
        // Paging is fixed, so matches beyond the first 200 are not fetched.
        jsonObject.put("pageSize", 200);
        return jsonObject.toString();
    }

    /**
     * Null until setKeyWord is called, and while it is null, put drops the key from the body.
     */
    private String keyWord;

    public void setKeyWord(String q) {
        this.keyWord = q;
    }
}
