package com.galvonex.contact.domain;

import com.dornemex.eas.eclite.model.OrgInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the contact service's org or user list ({"list": [...], "total": ..., "pageNumber":
 * ..., "hasMore": ...}): the entries of the page, the total count, the page number and whether
 * more pages follow.
 */
public class ContactOrgInfo {
    public ArrayList<OrgInfo> orgInfos = new ArrayList<>();
    public int total;
    public int pageNum;
    public boolean hasMore;

    public ContactOrgInfo(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    orgInfos.add(new OrgInfo(item));
                }
            }
        }
        total = json.optInt("total");
        pageNum = json.optInt("pageNumber");
        hasMore = json.optBoolean("hasMore");
    }
}
