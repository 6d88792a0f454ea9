/*
 * Requests the option list for one profile field key and unwraps the reply. The body is expected
 * to be a JSON array, and only the "options" array of its first element is parsed into UserOption
 * objects.
 */
package com.galvonex.userdetail.source.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.userdetail.data.UserOption;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员档案-下拉选择、单选题、多选题选用前请求数据
 */

public class ListOptionByKeysRequest extends PureJSONRequest<List<UserOption>> {

    public String key;

    public ListOptionByKeysRequest() {
        super(UrlUtils.getDefaultServerUrl("openaccess/openhr/listOptionByKeys"), null);
    }

    @Override
    protected List<UserOption> parse(String json) throws ParseException {
        // An empty array, a first element without "options" and malformed JSON all end up as
        // ParseException, because the null from optJSONArray fails on toString.
        try {
            return GsonTools.fromJsonList(new JSONArray(json)
                    .getJSONObject(0)
                    .optJSONArray("options").toString(), UserOption.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.putOpt("key", this.key);
        return obj.toString();
    }
}
