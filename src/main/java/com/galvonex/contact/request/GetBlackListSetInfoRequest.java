/*
 * Asks for one person's blacklist settings by sending the person id with appkey and signature
 * headers, then maps the JSON reply straight onto BlackListSetInfo with Gson.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBlackListSetInfoRequest extends PureJSONRequest<BlackListSetInfo> {
    private String personId;

    @Override
    protected BlackListSetInfo parse(String jsonString) throws ParseException {
        // Gson reports bad JSON with unchecked exceptions, so these pass up unchanged instead of
        // as ParseException.
        return GsonHelper.getGson().fromJson(jsonString, BlackListSetInfo.class);
    }

    public GetBlackListSetInfoRequest(String personId,Response.Listener<BlackListSetInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/contacts/getSeniorExecutiveSetInfo"), listener);
        this.personId = personId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "YOUR_APP_KEY");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null personId drops the key and leaves the body as "{}".
        jsonObject.put("personId", personId);
        return jsonObject.toString();
    }
}
