package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口： 外部联系人端修改备注
 * 社区外部联系人相关接口
 */
public class  ChangeUserTeamNameRequest extends PureJSONRequest {

    /** 备注姓名 （备注真实姓名）*/
    private String name;

    /**
     * Extends the raw PureJSONRequest, so parse's result type is Object even though the listener
     * is typed Void.
     */
    public ChangeUserTeamNameRequest(Response.Listener<Void> listener){
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/changeTeamUserName"), listener);
    }
    /**
     * Adds a fixed appkey and a signature on top of the base headers.
     * CheckRelationshipByPhoneRequest and CheckUpdatePhoneRequest send the same pair.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = super.getHeaders();
        hashMap.put("appkey","eHVudG9uZw");
        hashMap.put("signature", EnvConfig.getHeaderSignature2());
        return hashMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If setName was never called, the body is "{}".
        JSONObject object = new JSONObject();
        object.put("name", name);
        return object.toString();
    }

    @Override
    protected Object parse(String json) throws ParseException {
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }
}
