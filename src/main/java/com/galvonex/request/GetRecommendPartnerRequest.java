/*
 * Requests one page of recommended external partners. The caller sets userId, pageNo and type
 * through the setters before the request is sent, because getPureJSON reads the fields only when
 * it runs. Unset fields stay null or 0. The reply is mapped onto GetRecommendPartnerInfo by
 * GsonUtils, and any failure becomes ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.GetRecommendPartnerInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐的外部好友，按页取
 */
public class GetRecommendPartnerRequest extends PureJSONRequest<GetRecommendPartnerInfo> {
    private String userId;
    private int pageNo;
    private int type;

    public GetRecommendPartnerRequest(Response.Listener<GetRecommendPartnerInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getRecommendPartner"), listener);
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
        JSONObject obj = new JSONObject();
        // A null userId makes org.json drop the key, so the payload then carries only pageNo and
        // type.
        obj.put("userId", userId);
        obj.put("pageNo", pageNo);
        obj.put("type", type);
        return obj.toString();
    }

    @Override
    protected GetRecommendPartnerInfo parse(String response) throws ParseException {
        try {
            return GsonUtils.fromJson(response, GetRecommendPartnerInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
