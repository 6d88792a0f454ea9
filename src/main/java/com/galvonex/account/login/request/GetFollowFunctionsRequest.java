/*
 * Requests the getFollowFunctions list with a fixed {"type":"all"} JSON body and the appkey and
 * signature headers. It turns the reply, a JSON array, into TagInfo entries that all start
 * unselected.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.TagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFollowFunctionsRequest extends PureJSONRequest<List<TagInfo>> {

    @Override
    protected List<TagInfo> parse(String json) throws ParseException {
        // A reply that is not a JSON array raises ParseException. An empty array yields null
        // rather than an empty list, so listeners must handle null. For example, ["A","B"] gives
        // two unselected TagInfo entries named A and B.
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<TagInfo> list = null;
            if (jsonArray.length() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TagInfo tagInfo = new TagInfo();
                    tagInfo.setTagNeme(jsonArray.optString(i));
                    tagInfo.setSelected(false);
                    list.add(tagInfo);
                }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public GetFollowFunctionsRequest(Response.Listener<List<TagInfo>> mListener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/getFollowFunctions"), mListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the fixed appkey and a signature from EnvConfig to the header map returned by the
        // superclass.
        Map<String, String> result = super.getHeaders();
        result.put("appkey", "eHVudG9uZw");
        result.put("signature", EnvConfig.getHeaderSignature2());
        return result;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("type", "all");
        return jsonObj.toString();
    }

}
