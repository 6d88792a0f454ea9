/*
 * Saves the user's message quick-app selection by posting the given groupAppFIDs string in a JSON
 * body, and hands the raw response text back to the listener.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUserMsgFastAppsRequest extends PureJSONRequest<String> {
    String groupAppFIDs;

    public SaveUserMsgFastAppsRequest(String groupAppFIDs, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("appservice/messageFastAppRest/saveUserMsgFastApps"), listener);
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected String parse(String json) throws ParseException {
        // No parsing is done: the listener gets the response string unchanged.
        return json;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // If groupAppFIDs is null, org.json's put removes the key, so the body becomes {}.
        json.put("groupAppFIDs", groupAppFIDs);
        return json.toString();
    }
}
