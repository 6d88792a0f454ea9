package com.melvenix.android.domain;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A company (team, "network") the user belongs to, has applied to or may join.
 */
public class CompanyContact implements Serializable {

    /**
     * What joins the names of a company's managers or members for display.
     */
    public static final String SPLIT_STRING = "、";

    public String networkId;
    /** 是否已与当前团队关联（界面状态） */
    public boolean hasBind;
    public String eid;
    public String networkName;
    public String networkPhotoUrl;
    /**
     * The kind of network, e.g. "SPACE" for a personal space.
     */
    public String networkSubType;
    /**
     * The user's state in the company: "JOINED", "APPLYED" (applied, not yet accepted)...
     */
    public String unstatus;
    /**
     * The number of members, as the server writes it.
     */
    public String usercount;
    /**
     * When the company was registered, as the server writes it.
     */
    public String regdate;
    /**
     * Whether others may apply to join.
     */
    public boolean joinable = true;
    public boolean allowMemberCount = true;
    /**
     * 1 for the company the user enters by default.
     */
    public int defNetwork;
    /** The user's role in the company (1 its creator); 0 when the server gives none. */
    public int userRole;
    public List<CompanyContactUser> managers = new ArrayList<>();
    public List<CompanyContactUser> users = new ArrayList<>();

    public CompanyContact() {
    }

    public CompanyContact(JSONObject json) {
        networkId = json.optString("networkId");
        eid = json.optString("eid");
        networkName = json.optString("networkName");
        networkPhotoUrl = json.optString("networkPhotoUrl");
        networkSubType = json.optString("networkSubType");
        unstatus = json.optString("unstatus");
        usercount = json.optString("userCount");
        regdate = json.optString("regdate");
        joinable = json.optBoolean("joinable", true);
        allowMemberCount = json.optBoolean("allowMemberCount", true);
        defNetwork = json.optInt("defNetwork");
        userRole = json.optInt("userRole");
        managers = CompanyContactUser.listOf(json.optJSONArray("managers"));
        users = CompanyContactUser.listOf(json.optJSONArray("users"));
    }

    /**
     * Whether the company is frozen (its state is "FROZEN"): shown greyed out in the company list.
     */
    public boolean isFrozenCompany() {
        return "FROZEN".equals(unstatus);
    }

    public String getEid() {
        return eid;
    }

    /**
     * The companies of the array; an absent array gives an empty list.
     */
    public static List<CompanyContact> getCompanyContacts(JSONArray array) {
        List<CompanyContact> contacts = new ArrayList<>();
        if (array == null) {
            return contacts;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                contacts.add(new CompanyContact(item));
            }
        }
        return contacts;
    }

    /**
     * The names of the members joined by the separator; "" for none. Members without a name are
     * left out.
     */
    public static String getManagersOrUsersStrs(List<CompanyContactUser> members, String separator) {
        if (members == null || members.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (CompanyContactUser member : members) {
            if (member != null && !TextUtils.isEmpty(member.name)) {
                names.add(member.name);
            }
        }
        return TextUtils.join(separator, names);
    }

    /**
     * The tracking event of an action on a company page opened from the given place (1 the
     * contacts, 2 a search, anything else elsewhere).
     */
    public static String getStatisticsSourceByFromType(int fromType) {
        switch (fromType) {
            case 1:
                return "company_join_from_contact";
            case 2:
                return "company_join_from_search";
            default:
                return "company_join_from_other";
        }
    }
}
