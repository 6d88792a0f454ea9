/*
 * Changes a password with an SMS check code: the constructor stores the account, phone, check
 * code, old password and new password, and getPureJSON puts all five into one JSON body. The reply
 * is ignored, and the listener gets null on success.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过短信校验码修改密码：校验码与新密码都已由调用方用手机号加密
 */
public class ChangePwdByVerifyCodeRequest extends PureJSONRequest<Void> {
    private String userName;
    private String phone;
    private String checkCode;
    private String oldPassword;
    private String password;

    public ChangePwdByVerifyCodeRequest(String userName, String phone, String checkCode, String oldPassword,
                                        String password, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/changePwdByVerifyCode"), listener);
        this.userName = userName;
        this.phone = phone;
        this.checkCode = checkCode;
        this.oldPassword = oldPassword;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Each value is sent as passed in, with no encryption here; a null argument drops its key,
        // since JSONObject.put with null removes the mapping.
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        json.put("phone", phone);
        json.put("checkCode", checkCode);
        json.put("oldPassword", oldPassword);
        json.put("password", password);
        return json.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Success carries no data, so the listener gets null.
        return null;
    }
}
