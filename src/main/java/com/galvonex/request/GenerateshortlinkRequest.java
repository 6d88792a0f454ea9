/*
 * Turns a long link into a short one: setUrl stores the link, getPureJSON sends it, and parse gets
 * the short link from the reply in either of two forms.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把一个长链接换成短链接；回复为短链接本身（或含 url 的对象）
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {
    private String url;

    public GenerateshortlinkRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/shortlink/generateshortlink"), listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        return obj.toString();
    }

    @Override
    protected String parse(String response) throws ParseException {
        try {
            // {"url":"s"} gives s, and an object without url gives ""; text that is not a JSON
            // object is returned as it stands.
            return new JSONObject(response).optString("url");
        } catch (JSONException e) {
            return response;
        }
    }
}
