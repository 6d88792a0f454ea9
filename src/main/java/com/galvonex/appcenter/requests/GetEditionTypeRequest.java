/*
 * Fetches edition details for one eid. getPureJSON posts {"eid": ...} to the getEditionType path,
 * and parse copies seven reply fields into a GetEditionTypeResult. Every field is read with an opt
 * method, so only a body that is not a JSON object fails; missing fields become defaults.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取版本类型
 *
 */
public class GetEditionTypeRequest extends PureJSONRequest<GetEditionTypeRequest.GetEditionTypeResult> {

    private String eid;

    @Override
    protected GetEditionTypeResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            GetEditionTypeResult result = new GetEditionTypeResult();
            // A missing string field becomes "" and a missing teamPersonNum becomes 0, so an
            // absent value cannot be told apart from an empty one.
            result.version = object.optString("ver");
            result.versionName = object.optString("verName");
            result.packageId = object.optString("packageId");
            result.teamPersonNum = object.optInt("teamPersonNum");
            result.serverDate = object.optString("serverDate");
            result.beginTime = object.optString("beginTime");
            result.endTime = object.optString("endTime");
            return result;
        } catch (Exception e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }

    public GetEditionTypeRequest(String eid, Response.Listener<GetEditionTypeResult> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/network/getEditionType"), listener);
        this.eid = eid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        return object.toString();
    }

    /**
     * This is a non-static inner class. parse can create it because parse runs on a request
     * instance, but code outside this class needs an instance of the outer request to create one.
     */
    public class GetEditionTypeResult {
        public String version;
        public String versionName;
        public String packageId;
        public int teamPersonNum; // 大团队人数
        public String serverDate; // 服务端当前时间
        public String beginTime;
        public String endTime;
    }
}
