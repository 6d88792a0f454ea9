/*
 * Adds people to and removes people from an external-contact tag: the setters store the tag name
 * and two id arrays, and getPureJSON sends them with the current user's id. The reply is ignored,
 * and the listener gets null on success.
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
 * 给一个外部好友标签加人或减人
 */
public class EditexttaguserRequest extends PureJSONRequest<Void> {
    private String tagName;
    private JSONArray addPersonIds;
    private JSONArray delPersonIds;

    public EditexttaguserRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/editexttaguser"), listener);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setAddPersonIds(JSONArray addPersonIds) {
        this.addPersonIds = addPersonIds;
    }

    public void setDelPersonIds(JSONArray delPersonIds) {
        this.delPersonIds = delPersonIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        obj.put("tagName", tagName);
        // Either array can stay unset; put drops a null array from the body, so the server then
        // sees no such key.
        obj.put("addPersonIds", addPersonIds);
        obj.put("delPersonIds", delPersonIds);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
