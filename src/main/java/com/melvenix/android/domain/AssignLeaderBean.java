package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A leader assigned to a person by hand (an ordinary reporting relation).
 */
public class AssignLeaderBean implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;

    /**
     * The leaders of the array; an absent array gives an empty list.
     */
    public static List<AssignLeaderBean> getAssignLeaderList(JSONArray array) {
        List<AssignLeaderBean> leaders = new ArrayList<>();
        if (array == null) {
            return leaders;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AssignLeaderBean leader = new AssignLeaderBean();
                leader.personId = item.optString("personId");
                leader.personName = item.optString("personName");
                leader.photoUrl = item.optString("photoUrl");
                leaders.add(leader);
            }
        }
        return leaders;
    }
}
