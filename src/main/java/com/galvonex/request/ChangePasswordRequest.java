/*
 * Changes a password by sending the account, the new password and the old one as a JSON body. All
 * three come from the constructor and there are no setters, so each instance sends fixed values,
 * and a null argument leaves its key out of the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：账号、加密后的新密码与旧密码（或找回密码时的校验码）
 */
public class ChangePasswordRequest extends PureJSONRequest<Void> {
    private String userName;
    private String password;
    private String oldPassword;

    public ChangePasswordRequest(String userName, String password, String oldPassword, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/changePassword"), listener);
        this.userName = userName;
        this.password = password;
        this.oldPassword = oldPassword;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Values go in exactly as given; nothing here encrypts or checks them.
        json.put("userName", userName);
        json.put("password", password);
        json.put("oldPassword", oldPassword);
        return json.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Success carries no data, so the listener gets null.
        return null;
    }
}
