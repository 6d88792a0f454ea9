/*
 * Looks up a company network's name, photo, user count and member-count flag by eid. The caller
 * sets the public eid field before the request is sent. getPureJSON pairs it with the open token,
 * and getHeaders adds an app key and a signature to the base headers.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindNetworkInfoByEidRequestNew extends PureJSONRequest<CompanyContact> {

    /**
     * A null eid leaves the key out of the body, since org.json's put with null removes the
     * mapping.
     */
    public String eid;

    @Override
    protected CompanyContact parse(String jsonObject) throws ParseException {
        try {
            JSONObject resultObject = new JSONObject(jsonObject);
            CompanyContact ce = new CompanyContact();
            // Each field is set only when its key is present, so absent keys keep CompanyContact's
            // defaults.
            if (resultObject.has("networkPhotoUrl")) {
                ce.networkPhotoUrl = resultObject.getString("networkPhotoUrl");
            }
            if (resultObject.has("networkName")) {
                ce.networkName = resultObject.getString("networkName");
            }
            if (resultObject.has("userCount")) {
                ce.usercount = resultObject.getString("userCount");
            }
            if (resultObject.has("allowMemberCount")) {
                // A value that is neither a boolean nor a boolean string falls back to true.
                ce.allowMemberCount = resultObject.optBoolean("allowMemberCount", true);
            }

            return ce;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public FindNetworkInfoByEidRequestNew(Response.Listener<CompanyContact> listener) {
        super(UrlUtils.getDefaultServerUrl("contact-service/network/info"), listener);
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
        JSONObject param = new JSONObject();
        param.put("token", AppSPConfigModule.getInstance().getOpenToken());
        param.put("eid", eid);
        return param.toString();
    }

}
