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
 * 接口：微信小程序更换手机号， 验证手机号码是否修改成功
 */
public class CheckUpdatePhoneRequest extends PureJSONRequest<Void> {

    /**
     * 加密之后的openId
     */
    public   String openId;
    /**
     * 要更换的手机号
     */
    public   String phone;

    /**
     * openId (encrypted, per its field comment) and phone are public fields and must be assigned
     * before sending; unset ones are omitted from the body.
     */
    public CheckUpdatePhoneRequest(Response.Listener<Void> listener){
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/checkUpdatePhone"), listener);
    }

    /**
     * Same fixed appkey and signature headers as the other newrest requests.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = super.getHeaders();
        hashMap.put("appkey", "eHVudG9uZw");
        hashMap.put("signature", EnvConfig.getHeaderSignature2());
        return hashMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("openId", openId);
        object.put("phone",phone);
        return object.toString();
    }


    @Override
    protected Void parse(String json) throws ParseException {
        // Success carries no data; the listener always receives null.
        return null;
    }
}
