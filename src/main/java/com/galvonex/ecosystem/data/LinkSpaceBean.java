package com.galvonex.ecosystem.data;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The spaces and leagues linked to a group chat, by id. Both lists start empty.
 */
public class LinkSpaceBean {
    public String groupId;
    public ArrayList<String> spaces = new ArrayList<>();
    public ArrayList<String> leagues = new ArrayList<>();

    public void setSpaces(JSONArray array) {
        spaces = toList(array);
    }

    public void setLeagues(JSONArray array) {
        leagues = toList(array);
    }

    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
