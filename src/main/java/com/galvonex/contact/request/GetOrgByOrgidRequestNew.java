/*
 * Loads the organizations for one org id and turns each result into an OrgInfo. setOrgId must be
 * called before the body is built, and page 1 with up to 200 entries is requested. The reply may
 * be an object holding a "result" array or a bare array. parse logs any failure and returns the
 * entries read so far instead of throwing. ContactOrgsRequest calls the same path but hands the
 * whole reply to ContactOrgInfo, while this class builds each OrgInfo itself.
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

public class GetOrgByOrgidRequestNew extends PureJSONRequest<List<OrgInfo>> {


    @Override
    protected List<OrgInfo> parse(String jsonString) throws ParseException {
        // If an element fails partway through, the entries read before it are kept.
        List<OrgInfo> orgList = new LinkedList<>();
        try {
            JSONArray arr = getDataArray(jsonString);
            if (arr.length() <= 0) {
                return orgList;
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                orgList.add(parseOrgInfo(object));
            }
        } catch (Exception e) {
            // Logs only a fixed message, without the exception, and then returns the partial list.
            YZJLog.errorDefault("数据解析异常");
        }
        return orgList;
    }

    public GetOrgByOrgidRequestNew(Response.Listener<List<OrgInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/contact/orgs"), listener);
    }

    /**
     * Uses the same fallback as the name search but reads the "result" key. A bare array fails the
     * object parse and is then read as an array.
     */
    private JSONArray getDataArray(String jsonString) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("result")) {
                return jsonObject.getJSONArray("result");
            }
        } catch (JSONException e) {
            //如果本身是个数组，是会异常的
        }
        return new JSONArray(jsonString);
    }

    private OrgInfo parseOrgInfo(JSONObject json) {
        OrgInfo orgInfo = new OrgInfo();
        String parentId = json.optString("parentId");
        // A missing parentId becomes "".
        orgInfo.parentId = StringUtils.isEmpty(parentId) ? "" : json.optString("parentId");
        orgInfo.id = json.optString("id");
        String orgName = json.optString("name");
        // Falls back to "orgName" when "name" is empty.
        orgInfo.name = StringUtils.isEmpty(orgName) ? json.optString("orgName") : json.optString("name");
        orgInfo.weight = json.optString("weights");
        //有isParent时以isParent为准，否则取isLeaf
        orgInfo.isLeaf = json.has("isParent") ? !json.optBoolean("isParent") : json.optBoolean("isLeaf");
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
        // A null orgId drops the key from the body.
        jsonObject.put("orgId", orgId);
        jsonObject.put("pageNumber", 1);
        jsonObject.put("pageSize", 200);
        return jsonObject.toString();
    }

    /**
     * Must be set through setOrgId before the request is sent.
     */
    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
