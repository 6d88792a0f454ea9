/*
 * Describes one app entry shown for a chat group. Its identity rests on groupAppFID alone: equals
 * compares only that field, so two beans with different names or URLs but the same groupAppFID are
 * equal. toJSONObject writes most fields into a JSONObject, but it leaves out isNew, weight and
 * groupId.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAppBean {
    private String appName;
    private int appType;
    private String appUrl;
    private String groupAppFID;
    private String groupId;
    private int groupRange;
    private int groupType;
    private String iconUrl;
    private int isEnableDel;
    private int isGlobal;
    private String redTimeStamp;
    private String updateTimeStamp;
    /**
     * isNew and weight start at 0 until a parser or a setter changes them.
     */
    private int isNew = 0;
    private int weight = 0;

    @Override
    public boolean equals(Object obj) {
        // Any other ChatAppBean is compared by groupAppFID using TextUtils.equals, which treats
        // two nulls as equal. Objects of other types fall back to identity comparison.
        if (obj instanceof ChatAppBean) {
            return TextUtils.equals(((ChatAppBean) obj).getGroupAppFID(), this.groupAppFID);
        }
        return super.equals(obj);
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppType() {
        return this.appType;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public String getGroupAppFID() {
        return this.groupAppFID;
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

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Only a stored value of exactly 1 reads as true; 0, 2 or any negative value reads as false.
     */
    public boolean getIsEnableDel() {
        return this.isEnableDel == 1;
    }

    public int getIsGlobal() {
        return this.isGlobal;
    }

    public int getIsNew() {
        return this.isNew;
    }

    public String getRedTimeStamp() {
        return this.redTimeStamp;
    }

    public String getUpdateTimeStamp() {
        return this.updateTimeStamp;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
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

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsEnableDel(int isEnableDel) {
        this.isEnableDel = isEnableDel;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public JSONObject toJSONObject() {
        // JSONObject.put with a null String value removes the key. Unset string fields are
        // therefore absent from the output rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", this.appName);
            jsonObject.put("appType", this.appType);
            jsonObject.put("appUrl", this.appUrl);
            jsonObject.put("iconUrl", this.iconUrl);
            jsonObject.put("groupType", this.groupType);
            jsonObject.put("groupRange", this.groupRange);
            jsonObject.put("isEnableDel", this.isEnableDel);
            jsonObject.put("groupAppFID", this.groupAppFID);
            jsonObject.put("isGlobal", this.isGlobal);
            jsonObject.put("updateTimeStamp", this.updateTimeStamp);
            jsonObject.put("redTimeStamp", this.redTimeStamp);
            return jsonObject;
        } catch (JSONException e) {
            return jsonObject;
        }
    }
}
