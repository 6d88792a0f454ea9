/*
 * Posts a blacklist change for one person, sending the person id, an action type and the stored
 * open token, and ignores the reply body.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPersonToBlackListRequest extends PureJSONRequest<Void> {

    /**
     * True sends type "1" and false sends type "2".
     */
    private boolean pullBlack;
    private String personId;

    public AddPersonToBlackListRequest(boolean pullBlack, String personId, Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/contacts/savePersonToBlackList"), listener);
        this.pullBlack = pullBlack;
        this.personId = personId;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the appkey and signature headers to whatever headers the base request already
        // supplies.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", pullBlack ? "1" : "2");
        jsonObject.put("blackListPersonId", personId);
        // The token is read from AppSPConfigModule when the body is built, not when the object is
        // constructed.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String jsonString) throws ParseException {
        // Returns null, so the listener receives no data from the reply.
        return null;
    }
}
