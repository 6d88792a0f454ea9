/*
 * Configures a request on the eclite Request framework that sends a phone number, code id and
 * code, along with an encrypted uuid and token, to sendMsgByCodeLogin. initialize sets the mode
 * and path, and getExtraParams supplies the appkey and signature pair. getParams returns no pairs,
 * so the payload fields are built only in getJsonBody.
 */
package com.galvonex.account.login.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class SendMsgByCodeLoginRequest extends Request {
    /**
     * uuid key
     */
    public String uuid;
    /**
     * token 前缀
     */
    public String tokenPrefix;
    /**
     * token 后缀
     */
    public String tokenSuffix;
    /**
     * 手机号
     */
    public String phone;
    /**
     * codeId
     */
    public String codeId;

    /**
     * code
     */
    public String code;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/sendMsgByCodeLogin");
    }

    @Override
    public Pair[] getExtraParams() {
        return Pair.of("appkey", "eHVudG9uZw")
                .add("signature", EnvConfig.getHeaderSignature2())
                .toArray();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        //加密
        jsonObject.put("uuidKey", EncryptUtils.encrypt(uuid));
        // tokenPrefix and tokenSuffix are joined before encrypting, e.g. "ab" and "cd" are
        // encrypted as "abcd". A null part becomes the text "null" in the joined string.
        jsonObject.put("token", EncryptUtils.encrypt(tokenPrefix+tokenSuffix));
        // phone, codeId and code are sent as given, and only uuidKey and token pass through
        // EncryptUtils.
        jsonObject.put("phone", phone);
        jsonObject.put("codeId", codeId);
        jsonObject.put("code", code);
        return jsonObject;
    }
}
