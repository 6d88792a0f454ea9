/*
 * Saves a group's app panel order on the server, combining the four group values from setParam
 * with the eid and subType of the current Me. setParam must run before the body is built. The
 * reply body is ignored and an empty Response is handed back.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SortPanelRequest extends PureJSONRequest<SortPanelRequest.Response> {
    private String groupId;
    private String groupType;
    private String groupRange;
    private String groupAppFIDs;

    public class Response {

    }

    @Override
    protected Response parse(String s) throws ParseException {
        return new Response();
    }

    public SortPanelRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/groupAppRest/sortPanel"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Me.get() is read each time getPureJSON runs, so the body reflects the Me state at send
        // time, not at construction.
        jsonObject.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space always overrides the user's own subType. Otherwise an empty subType falls
        // back to "COMPANY", so "" gives "COMPANY" and a value such as "ABC" is sent unchanged.
        if (UserPrefs.isPersonalSpace()) {
            jsonObject.put("subType", "SPACE");
        } else {
            jsonObject.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        }
        jsonObject.put("groupId", groupId);
        jsonObject.put("groupType", groupType);
        jsonObject.put("groupRange", groupRange);
        jsonObject.put("groupAppFIDs", groupAppFIDs);

        return jsonObject.toString();
    }

    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs) {
        this.groupId = groupId;
        this.groupType = groupType;
        this.groupRange = groupRange;
        this.groupAppFIDs = groupAppFIDs;
    }


}
