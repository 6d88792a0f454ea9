/*
 * Tells the server that the current user's contacts changed by sending only the user's id. A
 * successful reply carries no data.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知服务端：当前用户的联系人有新建或修改
 */
public class NotifyUserNewContactRequest extends PureJSONRequest<Void> {

    public NotifyUserNewContactRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/user/notifyUserNewContact"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // The response text is never read, so the listener receives null for any reply that
        // reaches parse.
        return null;
    }
}
