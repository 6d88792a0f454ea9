/*
 * Renames an external contact tag. The caller sets the old and new tag names before the request is
 * sent. getPureJSON adds the userId from Me.get().getUserId() at the moment the body is built. The
 * reply is ignored, so on success the listener receives null.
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
 * 重命名一个外部好友标签
 */
public class RenameexttagRequest extends PureJSONRequest<Void> {
    private String fromTagName;
    private String toTagName;

    public RenameexttagRequest(Response.Listener<Void> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/extcontact/renameexttag"), listener);
    }

    public void setFromTagName(String fromTagName) {
        // There is no check here; the tag name is stored as given.
        this.fromTagName = fromTagName;
    }

    public void setToTagName(String toTagName) {
        this.toTagName = toTagName;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // The value is read when the body is built, not when the request is created.
        obj.put("userId", Me.get().getUserId());
        // A null tag name is dropped from the body by put, not sent as null.
        obj.put("fromTagName", fromTagName);
        obj.put("toTagName", toTagName);
        return obj.toString();
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
