/*
 * Renames a group on the server. setParam supplies the group id and new name, which go out as
 * "groupId" and "name", and the reply body is ignored. Error codes are turned into messages by
 * HandlerRequestErrorCodeUtils under the im_updateGroupName module, using this request's URL.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGroupNameRequest extends PureJSONRequest<UpdateGroupNameRequest.Response> {

    private String groupId;
    private String groupName;

    public class Response {

    }

    @Override
    protected UpdateGroupNameRequest.Response parse(String s) throws ParseException {
        return new UpdateGroupNameRequest.Response();
    }

    public UpdateGroupNameRequest(com.galvonex.networksdk.network.Response.Listener<UpdateGroupNameRequest.Response> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/updateGroupName.action"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The groupName field is sent under the key "name". A groupId or name never set by
        // setParam is null, and org.json drops it from the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("name", groupName);
        return jsonObject.toString();
    }

    @Override
    protected boolean handlerErrorCode() {
        return true;
    }

    /**
     * Passes the error code, request URL and server messages straight to the helper, with null as
     * the second argument.
     */
    @Override
    protected String parseErrorCode(int code, List<String> msg) {
        return HandlerRequestErrorCodeUtils.Companion.getErrorMessage(FlutterMultiLangModel.MultiModule.im_updateGroupName, null, code, getUrl(), msg);
    }

    public void setParam(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }
}
