/*
 * Changes a group's avatar on the server, identified by a header id and optionally carrying a
 * photo name and colour. All four values are fixed by the constructor. The reply is parsed into a
 * JSONObject. Server error codes are turned into messages by HandlerRequestErrorCodeUtils under
 * the update_group_photo module.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGroupHeaderRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private String headerId;

    private String photoName;
    private String photoColor;

    /**
     * Text that is not a JSON object gives null instead of an error, so the listener has to handle
     * a null result.
     */
    @Override
    protected JSONObject parse(String s) throws ParseException {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public UpdateGroupHeaderRequest(String groupId, String headerId, String photoName, String photoColor,
                                    Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/updateGroupHeaderId.action"), listener);
        this.groupId = groupId;
        this.headerId = headerId;
        this.photoName = photoName;
        this.photoColor = photoColor;

    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("headerId", headerId);
        // An empty photoName or photoColor is left out of the body rather than sent as "", so in
        // that case only groupId and headerId go out.
        if (!TextUtils.isEmpty(photoName))
            jsonObject.put("photoName", photoName);
        if (!TextUtils.isEmpty(photoColor))
            jsonObject.put("photoColor", photoColor);
        return jsonObject.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    /**
     * Hands the code, this request's URL and the server messages to the helper, with null as the
     * second argument.
     */
    @Override
    protected String parseErrorCode(int code, List<String> msg) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.update_group_photo, null, code, getUrl(), msg);
    }

}
