package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member of a company (team) as the network list gives it: a manager or a colleague.
 */
public class CompanyContactUser implements Serializable {

    public String userId;
    public String name;
    public String phone;
    public String photoUrl;
    /**
     * The member's state in the company: "JOINED", "APPLYED" (applied, not yet accepted)...
     */
    public String unstatus;
    /**
     * How often the member was picked, for ranking recommendations.
     */
    public int hitcount;
    /**
     * Why the member was recommended.
     */
    public String rreason;

    public CompanyContactUser() {
    }

    public CompanyContactUser(JSONObject json) {
        userId = json.optString("userId");
        name = json.optString("name");
        phone = json.optString("phone");
        photoUrl = json.optString("photoUrl");
        unstatus = json.optString("unstatus");
        hitcount = json.optInt("hitcount");
        rreason = json.optString("rreason");
    }

    /**
     * The members of the array; an absent array gives an empty list.
     */
    static List<CompanyContactUser> listOf(JSONArray array) {
        List<CompanyContactUser> users = new ArrayList<>();
        if (array == null) {
            return users;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                users.add(new CompanyContactUser(item));
            }
        }
        return users;
    }
}
