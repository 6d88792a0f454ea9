/*
 * Asks the server to remove group app entries from a panel. It sends the open_eid and a subType
 * taken from Me.get(), together with the four group values given to setParam. getPureJSON reads Me
 * and UserPrefs when the body is built, so the body reflects their state at that time, not when
 * setParam ran. The reply is ignored.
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

public class DelFromPanelRequest extends PureJSONRequest<DelFromPanelRequest.Response> {
    public class Response{}

    private String groupId;
    private String groupType;
    private String groupRange;
    private String groupAppFIDs;

    public DelFromPanelRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener){
        super(UrlUtils.getDefaultServerUrl("openaccess/groupAppRest/delFromPanel"),listener);
    }

    @Override
    protected DelFromPanelRequest.Response parse(String json) throws ParseException {
        return new Response();
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param=new JSONObject();
        param.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space always sends SPACE; otherwise Me's subType is used, falling back to
        // COMPANY when it is empty.
        if (UserPrefs.isPersonalSpace()) {
            param.put("subType", "SPACE");
        } else {
            param.put("subType", (TextUtils.isEmpty(subType)) ? "COMPANY" : subType);
        }
        param.put("groupId", groupId);
        param.put("groupType", groupType);
        param.put("groupRange", groupRange);
        param.put("groupAppFIDs", groupAppFIDs);
        return param.toString();
    }

    public void setParam(String groupId, String groupType, String groupRange, String groupAppFIDs){
        this.groupId=groupId;
        this.groupType=groupType;
        this.groupRange=groupRange;
        this.groupAppFIDs=groupAppFIDs;
    }
}
