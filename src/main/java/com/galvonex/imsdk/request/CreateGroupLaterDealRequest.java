/*
 * Request that posts a single group id to the createGroupLaterDeal endpoint on the default server
 * and hands the raw response string to the listener. DelGroupLaterDealRequest is its counterpart.
 */
package com.galvonex.imsdk.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记创建群待办
 *
 */
public class CreateGroupLaterDealRequest extends PureJSONRequest<String> {

    private String groupId;

    public CreateGroupLaterDealRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("/msgassist/message/mark/createGroupLaterDeal"),
                listener);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return response;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // setGroupId must be called before the body is built; a null id is omitted, which leaves
        // the body as an empty object.
        object.put("groupId", groupId);
        return object.toString();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
