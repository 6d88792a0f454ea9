package com.galvonex.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One member of a company as its introduce page lists it: avatar, name and whether the member is
 * an admin or a manager.
 */
public class CompanyMemberInfo {
    private String name;
    private String photoUrl;
    private boolean admin;
    private boolean manager;

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * The members of the array; an absent array gives an empty list.
     */
    public static List<CompanyMemberInfo> listOf(JSONArray array) {
        List<CompanyMemberInfo> members = new ArrayList<>();
        if (array == null) {
            return members;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CompanyMemberInfo member = new CompanyMemberInfo();
            member.name = item.optString("name");
            member.photoUrl = item.optString("photoUrl");
            member.admin = item.optBoolean("isAdmin");
            member.manager = item.optBoolean("isManager");
            members.add(member);
        }
        return members;
    }
}
