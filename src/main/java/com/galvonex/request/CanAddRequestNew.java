/*
 * Asks whether the current user may add an account as an external contact. The answer lies only in
 * whether the call succeeds, since parse ignores the body and hands null to the listener.
 * setAccount must run before sending, because getPureJSON reads the field when the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查当前用户能否把该账号（手机号）加为外部好友；不能时服务端返回错误码（1000 无权限，1001 需先申请）
 */
public class CanAddRequestNew extends PureJSONRequest<Void> {
    private String account;

    public CanAddRequestNew(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/canAdd"), listener);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        obj.put("account", account);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
