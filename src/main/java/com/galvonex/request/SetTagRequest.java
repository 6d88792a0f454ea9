/*
 * Sets an external contact's tags. The caller sets personId and a JSONArray of tags before the
 * request is sent. getPureJSON adds the userId from Me.get().getUserId() when the body is built.
 * The reply is ignored, so on success the listener receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置一个外部好友的标签（整体替换）
 */
public class SetTagRequest extends PureJSONRequest<Void> {
    private String personId;
    private JSONArray tags;

    public SetTagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/setTag"), listener);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // This is read when the body is built, not when the request is created.
        obj.put("userId", Me.get().getUserId());
        obj.put("personId", personId);
        // The tags go in as a nested JSON array, not a string. A null array drops the key from the
        // body.
        obj.put("tags", tags);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
