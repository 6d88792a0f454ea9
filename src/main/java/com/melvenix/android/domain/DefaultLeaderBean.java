package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A leader the organisation gives a person (from the department they are in).
 */
public class DefaultLeaderBean implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;
    /**
     * The kind of relation, as the server numbers it.
     */
    public int type;

    /**
     * The leaders of the array; an absent array gives an empty list.
     */
    public static List<DefaultLeaderBean> getDefaultLeaderList(JSONArray array) {
        List<DefaultLeaderBean> leaders = new ArrayList<>();
        if (array == null) {
            return leaders;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                DefaultLeaderBean leader = new DefaultLeaderBean();
                leader.personId = item.optString("personId");
                leader.personName = item.optString("personName");
                leader.photoUrl = item.optString("photoUrl");
                leader.type = item.optInt("type");
                leaders.add(leader);
            }
        }
        return leaders;
    }
}
