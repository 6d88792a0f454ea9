/*
 * Loads the people under a partner, using the partner id given at construction. getPureJSON sends
 * the id with "skip" 0 and "limit" 500. parse walks the reply's "list" array and reads each
 * element's nested "user" object into a new EcoUser field by field, keeping array order.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载伙伴下的人员
 */
public class ListUserByPartnerRequest extends PureJSONRequest<List<EcoUser>> {

    private String partnerId;

    @Override
    protected List<EcoUser> parse(String result) throws ParseException {
        try {
            List<EcoUser> ecoUserList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arr = jsonObject.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject arrJson = arr.getJSONObject(i);
                // Each list element wraps the person in a "user" object. If that object is
                // missing, optJSONObject gives null and the next call throws. The catch then turns
                // the whole reply into a ParseException, so no partial list is returned.
                JSONObject userJson = arrJson.optJSONObject("user");
                EcoUser ecoUser = new EcoUser();
                // Ten string fields are copied, and a field absent from the user object becomes
                // the empty string from optString.
                ecoUser.setUserId(userJson.optString("userId"));
                ecoUser.setOid(userJson.optString("oid"));
                ecoUser.setName(userJson.optString("name"));
                ecoUser.setPhotoUrl(userJson.optString("photoUrl"));
                ecoUser.setDepartment(userJson.optString("department"));
                ecoUser.setJobTitle(userJson.optString("jobTitle"));
                ecoUser.setEid(userJson.optString("eid"));
                ecoUser.setOpenId(userJson.optString("openId"));
                ecoUser.setPersonId(userJson.optString("personId"));
                ecoUser.setJobNo(userJson.optString("jobNo"));
                ecoUserList.add(ecoUser);
            }
            return ecoUserList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public ListUserByPartnerRequest(Response.Listener<List<EcoUser>> listener, String partnerId) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listUserByPartner"),
                listener);
        // The partner id stays fixed for the life of the request, since the class has no setter
        // for it.
        this.partnerId = partnerId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("partnerId", partnerId);
        // The first 500 entries are always asked for, and this class has no way to request a later
        // range.
        json.putOpt("skip", 0);
        json.putOpt("limit", 500);
        return json.toString();
    }
}
