/*
 * Fetches the default tag names for the user returned by Me.get(), sending {"userId": ...} with
 * only the base headers, and returns the reply parsed by GsonUtils as a List<String>.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部好友的默认标签名
 */
public class GetextdefaulttagsRequest extends PureJSONRequest<List<String>> {
    public GetextdefaulttagsRequest(Response.Listener<List<String>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/getextdefaulttags"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected List<String> parse(String response) throws ParseException {
        try {
            // The anonymous TypeToken subclass passes the full List<String> type to Gson, which a
            // plain List.class could not do. A reply such as ["a","b"] gives two strings, and any
            // exception thrown during conversion becomes ParseException.
            return GsonUtils.fromJsonWithType(response, new TypeToken<List<String>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
