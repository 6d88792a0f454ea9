/*
 * Posts a phone number with its verification details to the create-inactive-user path. The appkey
 * and signature travel as extra parameters. The body carries uuidKey and the password joined with
 * tokenSuffix, each passed through EncryptUtils.encrypt, along with the phone, the channel as
 * regSource, codeId and code.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 发送短信并创建非激活账号
 */
public class SendMsgAndCreateUnactiveUserRequest extends Request {

    public String phone;
    public String codeId;
    public String code;
    public String uuidKey;
    public String password;
    public String tokenSuffix;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/sendMsgAndCreateUnactiveUser");
    }

    @Override
    public Pair[] getExtraParams() {
        String appKey = "eHVudG9uZw";

        // Same appkey and signature pair that the user-id lookup request puts in its headers; here
        // they go as extra parameters.
        return Pair.of("appkey", appKey).add("signature", EnvConfig.getHeaderSignature2()).toArray();
    }

    @Override
    public Pair[] getParams() {
        // Null means no plain form parameters beyond the extra ones above.
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuidKey", EncryptUtils.encrypt(uuidKey));
        // password and tokenSuffix are concatenated before encryption, so a null in either becomes
        // the text "null" inside the encrypted token.
        jsonObject.put("token", EncryptUtils.encrypt(password + tokenSuffix));
        jsonObject.put("phone", phone);
        jsonObject.put("regSource", YzjChannel.getChannel());
        jsonObject.put("codeId", codeId);
        jsonObject.put("code", code);

        return jsonObject;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }
}
