/*
 * Adds an external-contact tag for the current user: getPureJSON builds a body from the user's id
 * and the tag name, and parse drops the reply, so the listener gets null on success. Call
 * setTagName before the request is sent.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建一个外部好友标签
 */
public class AddexttagRequest extends PureJSONRequest<Void> {
    private String tagName;

    public AddexttagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/addexttag"), listener);
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("userId", Me.get().getUserId());
        // A tag name never set stays null, and JSONObject.put with a null value removes the key,
        // so the body then carries only userId.
        obj.put("tagName", tagName);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
