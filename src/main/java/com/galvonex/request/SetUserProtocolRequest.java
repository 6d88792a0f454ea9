/*
 * Posts one protocol id to the server and ignores the reply body. setProtocolId has to be called
 * before sending, because getPureJSON reads the field at the time the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserProtocolRequest extends PureJSONRequest<Void> {

    private String protocolId;


    public SetUserProtocolRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openorg/protocol/saveUserProtocolInfo"), listener);
    }

    /**
     * org.json drops a key whose value is null, so an unset protocolId yields the body {}.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("protocolId", protocolId);

        return jsonObject.toString();

    }

    /**
     * The listener always receives null, so only success or failure carries information.
     */
    @Override
    protected Void parse(String s) throws ParseException {
        return null;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }
}
