/*
 * Fetches the users in charge of a partner, using the partner id given at construction.
 * getPureJSON sends {"partnerId": ...}. parse walks the reply's "list" array by hand, copying ten
 * string fields from each element into a new EcoUser and keeping array order.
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

public class ListAllChargeUserByPartner extends PureJSONRequest<List<EcoUser>> {

    private String partnerId;

    @Override
    protected List<EcoUser> parse(String result) throws ParseException {
        try {
            List<EcoUser> ecoUserList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when "list" is missing or is not an array, so such a reply fails
            // as ParseException instead of giving an empty list. An empty array gives an empty
            // list.
            JSONArray arr = jsonObject.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject userJson = arr.getJSONObject(i);
                EcoUser ecoUser = new EcoUser();
                // Each element is read flat, unlike ListUserByPartnerRequest, which reads a nested
                // "user" object. A field absent from the element becomes the empty string from
                // optString.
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

    public ListAllChargeUserByPartner(
            Response.Listener<List<EcoUser>> listener, String partnerId) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/listAllChargeUserByPartner"),
                listener);
        // The partner id is fixed here and the class has no setter, so one instance serves one
        // partner.
        this.partnerId = partnerId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null partnerId leaves the key out and sends {}.
        json.putOpt("partnerId", partnerId);
        return json.toString();
    }
}
