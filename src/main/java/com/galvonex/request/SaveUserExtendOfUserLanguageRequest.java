/*
 * Uploads the app's current language tag together with the signed-in user's id. Both values are
 * read at send time from AppLanguageManager and Me rather than stored in the request, so they
 * reflect whatever is current when getParams or getPureJSON is called. The same two values go out
 * both as parameters and in the JSON body, and the response body is discarded.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户语言上传
 */
public class SaveUserExtendOfUserLanguageRequest extends PureJSONRequest<String> {
    public SaveUserExtendOfUserLanguageRequest(Response.Listener<String> listener) {
        super(UrlUtils
                .getDefaultServerUrl("/contact-service/client/contact/language"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Same appkey and signature headers as the other signed requests in this package.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Unlike getPureJSON, these entries are put even when the language tag or user id is empty
        // or null.
        params.put("language", AppLanguageManager.getLanguageTag());
        //设置userId
        params.put("userId", Me.get().getUserId());
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Empty or null values are left out, so with no language tag and no user id the body is
        // just {}.
        if (!TextUtils.isEmpty(AppLanguageManager.getLanguageTag())) {
            json.put("language", AppLanguageManager.getLanguageTag());
        }
        if (!TextUtils.isEmpty(Me.get().getUserId())) {
            json.put("userId", Me.get().getUserId());
        }
        return json.toString();
    }
}
