/*
 * Checks for desktop logins by sending an empty JSON object with the fixed appkey and signature
 * headers. parse converts the reply array through GsonUtils into ResultModel entries, each holding
 * only an id. A conversion failure becomes ParseException rather than an empty list, so an empty
 * list is only ever the server's own "none" answer.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The desktop clients the current user is logged in on; an empty list means none. Their ids are
 * what KickOutDesktopRequest takes.
 */
public class HasDesktopLoginRequest extends PureJSONRequest<List<HasDesktopLoginRequest.ResultModel>> {

    /**
     * One logged-in desktop client.
     */
    public static class ResultModel {
        /**
         * Gson fills this from the reply's "id" key by field name, so renaming the field breaks
         * the mapping. Other keys in each entry are ignored.
         */
        public String id;
    }

    public HasDesktopLoginRequest(Response.Listener<List<ResultModel>> listener) {
        super(UrlUtils.getDefaultServerUrl("/login-service/hasDeskTopLogin"), listener);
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
        return new JSONObject().toString();
    }

    @Override
    protected List<ResultModel> parse(String result) throws ParseException {
        try {
            return GsonUtils.fromJsonWithType(result, new TypeToken<List<ResultModel>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
