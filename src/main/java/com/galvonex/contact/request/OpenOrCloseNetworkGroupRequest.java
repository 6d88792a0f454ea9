/*
 * Sends a group id and an open flag, and passes the raw response text to the listener unchanged.
 * setGroupId and setOpenOrClose should be called before sending.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens or closes the whole-network group; the answer is the group's id (the path is chosen after
 * the other team-setting requests').
 */
public class OpenOrCloseNetworkGroupRequest extends PureJSONRequest<String> {
    private String groupId;
    /**
     * Defaults to false, so without setOpenOrClose the body asks to close the group.
     */
    private boolean open;

    public OpenOrCloseNetworkGroupRequest(Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/openOrCloseNetworkGroup"), listener);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOpenOrClose(boolean open) {
        this.open = open;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // putOpt skips a null groupId, so that key is left out rather than sent as null, while
        // "open" is always present.
        return new JSONObject().putOpt("groupId", groupId).put("open", open).toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
