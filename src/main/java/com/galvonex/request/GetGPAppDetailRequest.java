/*
 * Fetches details of group apps, identified by the groupAppFIDs string, for the current enterprise
 * and maps each entry of the reply's appList into a ChatAppBean. setParam() must supply the ids
 * before getPureJSON() builds the body. getPureJSON() also reads the signed-in user's eid and
 * subType and the personal-space flag. parse() returns the beans in server order inside a
 * Response.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGPAppDetailRequest extends PureJSONRequest<GetGPAppDetailRequest.Response> {

    private String groupAppFIDs;

    @Override
    protected Response parse(String str) throws ParseException {
        GetGPAppDetailRequest.Response response = new GetGPAppDetailRequest.Response();
        try {
            JSONObject json = new JSONObject(str);
            // A reply without appList, or with any entry that is not an object, aborts the whole
            // parse with a ParseException. No partial list is returned.
            JSONArray apps = json.getJSONArray("appList");
            List<ChatAppBean> list = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                ChatAppBean bean = new ChatAppBean();
                // The outer json variable is reused for each entry. Missing string fields become
                // empty strings and missing int fields become 0.
                json = apps.getJSONObject(i);
                bean.setAppName(json.optString("appName"));
                bean.setAppType(json.optInt("appType"));
                bean.setAppUrl(json.optString("appUrl"));
                bean.setIconUrl(json.optString("iconUrl"));
                bean.setGroupType(json.optInt("groupType"));
                bean.setGroupRange(json.optInt("groupRange"));
                bean.setIsEnableDel(json.optInt("isEnableDel"));
                bean.setGroupAppFID(json.optString("groupAppFID"));
                bean.setIsGlobal(json.optInt("isGlobal"));
                bean.setUpdateTimeStamp(json.optString("updateTimeStamp"));
                bean.setRedTimeStamp(json.optString("redTimeStamp"));

                list.add(bean);
            }
            response.apps = list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return response;
    }

    public GetGPAppDetailRequest(com.galvonex.networksdk.network.Response.Listener<Response> event) {
        super(UrlUtils.getDefaultServerUrl("openaccess/groupAppRest/getGPAppDetail"), event);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        // Personal space overrides the user's own subType, so the body then always carries SPACE.
        // Otherwise an empty subType falls back to COMPANY: subType null sends COMPANY, while any
        // non-empty subType is sent unchanged.
        if (UserPrefs.isPersonalSpace()){
            body.put("subType","SPACE");
        } else {
            if (TextUtils.isEmpty(subType)) {
                subType = "COMPANY";
            }
            body.put("subType",subType);
        }
        body.put("groupAppFIDs", groupAppFIDs);
        return body.toString();
    }

    public void setParam(String groupAppFIDs) {
        this.groupAppFIDs = groupAppFIDs;
    }

    public class Response {
        public List<ChatAppBean> apps;
    }
}
