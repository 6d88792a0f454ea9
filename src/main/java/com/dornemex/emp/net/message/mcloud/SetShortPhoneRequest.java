/*
 * Posts the user's short phone number as a raw JSON body to the contact service and passes the
 * reply text to the listener unparsed. getPureJSON wraps shortPhone in a one-field object.
 * getHeaders adds the open token stored in AppSPConfigModule, the app key and a signature on top
 * of the base headers.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改 类
 *
 */
public class SetShortPhoneRequest extends PureJSONRequest<String> {

    public void setShortPhone(String shortPhone) {
        this.shortPhone = shortPhone;
    }

    public String getShortPhone() {
        return shortPhone;
    }

    public SetShortPhoneRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/user/setPersonShortPhone"), listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        // Returns the reply text as is; interpreting it is left to the listener.
        return response;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    private String shortPhone;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null shortPhone removes the key, so the body is sent as {}.
        json.put("shortPhone", shortPhone);
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The three entries are added to the map the parent returns, so the base headers are kept
        // alongside them.
        Map<String, String> headers = super.getHeaders();
        // The token is read from preferences on each call, so a token saved after construction is
        // still sent; an unset token is the empty string.
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

}
