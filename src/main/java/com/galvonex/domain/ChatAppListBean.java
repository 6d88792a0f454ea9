/*
 * Holds a group's app list as a raw JSON array string, together with the group, eid and version
 * fields that came with it. getAppListFromJson turns that string into ChatAppBean objects on
 * demand and parses it again on every call.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatAppListBean {
    private String appList;
    private String eid;
    private String groupId;
    private int groupRange;
    private int groupType;
    private String version;

    public String getAppList() {
        return this.appList;
    }

    public List<ChatAppBean> getAppListFromJson() {
        // A null or empty appList returns null. Any non-empty string returns a list, which may be
        // empty.
        if (TextUtils.isEmpty(this.appList)) {
            return null;
        }
        ArrayList<ChatAppBean> arrayList = new ArrayList<>();
        try {
            // If the JSON is malformed, nothing is parsed and an empty list comes back. If an
            // element is not an object, parsing stops there and the entries read before it are
            // still returned.
            JSONArray jsonArray = new JSONArray(this.appList);
            for (int i = 0; i < jsonArray.length(); i++) {
                ChatAppBean chatAppBean = new ChatAppBean();
                // A missing key gives an empty string through optString and 0 through optInt.
                // groupId, isGlobal, the timestamps and weight are not read from the element, so
                // they keep their defaults.
                chatAppBean.setAppName(jsonArray.getJSONObject(i).optString("appName"));
                chatAppBean.setAppType(jsonArray.getJSONObject(i).optInt("appType"));
                chatAppBean.setAppUrl(jsonArray.getJSONObject(i).optString("appUrl"));
                chatAppBean.setIconUrl(jsonArray.getJSONObject(i).optString("iconUrl"));
                chatAppBean.setIsEnableDel(jsonArray.getJSONObject(i).optInt("isEnableDel"));
                chatAppBean.setGroupType(jsonArray.getJSONObject(i).optInt("groupType"));
                chatAppBean.setGroupRange(jsonArray.getJSONObject(i).optInt("groupRange"));
                chatAppBean.setGroupAppFID(jsonArray.getJSONObject(i).optString("groupAppFID"));
                chatAppBean.setIsNew(jsonArray.getJSONObject(i).optInt("isNew"));
                arrayList.add(chatAppBean);
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    public String getEid() {
        return this.eid;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getGroupRange() {
        return this.groupRange;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
