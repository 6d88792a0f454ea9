/*
 * Renames a person through the management endpoint. The constructor takes a token, the target
 * person id and the new name, and all three go into the JSON body. getHeaders adds appkey and
 * signature, and the reply is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改名请求
 */

public class ChangeNameByManageRequest extends PureJSONRequest<Void> {

    /**
     * getPureJSON reads these public fields when it runs, so values assigned after construction
     * are the ones sent.
     */
    public String token;
    public String personId;
    public String name;

    public ChangeNameByManageRequest(String token, String personId, String name, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/user/changeNameByManage"), listener);
        this.token = token;
        this.personId = personId;
        this.name = name;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> result = super.getHeaders();
        result.put("appkey", "eHVudG9uZw");
        result.put("signature", EnvConfig.getHeaderSignature2());
        return result;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null value for any of the three fields drops that key from the body.
        jsonObject.put("token", token);
        jsonObject.put("personId", personId);
        jsonObject.put("name", name);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
