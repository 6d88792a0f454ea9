/*
 * Saves the strong-reminder switch: the string given at construction is sent as
 * strongRemindSwitch, and the reply body goes to the listener unchanged.
 */
package com.melvenix.android.todo.net;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoStrongReminderSaveRequest extends PureJSONRequest<String> {
    private String strongRemindSwitch;

    public TodoStrongReminderSaveRequest(String strongRemindSwitch, Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("newtodo/userFeatureSetting/saveOrUpdate"), listener);
        this.strongRemindSwitch=strongRemindSwitch;
    }

    @Override
    protected String parse(String response) throws ParseException {
        // No parsing is done; the listener receives the raw response text.
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject =new JSONObject();
        // putOpt leaves the key out when strongRemindSwitch is null, which gives "{}".
        jsonObject.putOpt("strongRemindSwitch", strongRemindSwitch);
        return jsonObject.toString();
    }
}
