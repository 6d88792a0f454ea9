/*
 * Creates a default team for a user: setUserId and setUserName fill the body, getHeaders adds an
 * app key and a signature to the usual headers, and parse reads the reply as a JSON object through
 * DefaultTeamRespInfo.parse.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.DefaultTeamRespInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Creates a team for a user who has none, named after the user; the answer carries the new
 * team's eid.
 */
public class CreateDefaultTeamRequestNew extends PureJSONRequest<DefaultTeamRespInfo> {

    private String userId;
    private String userName;

    public CreateDefaultTeamRequestNew(Response.Listener<DefaultTeamRespInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/createDefaultTeam"), listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The two extra headers go into the map the parent returns, so its other headers are kept
        // and any with the same names are replaced.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is fetched from EnvConfig each time the headers are built; it is not
        // stored with the request.
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("userId", userId);
        param.put("userName", userName);
        return param.toString();
    }

    @Override
    protected DefaultTeamRespInfo parse(String json) throws ParseException {
        try {
            return DefaultTeamRespInfo.parse(new JSONObject(json));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
