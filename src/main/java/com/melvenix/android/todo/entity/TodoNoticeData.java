package com.melvenix.android.todo.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class TodoNoticeData {
    public int todoType;
    public String content;
    public String todoSourceId;
    public int readState;
    public int dealState;
    public String title;
    public int deleteState;
    public String headImg;
    public String appId;
    public String createDate;
    public String url;
    public String passUrl;
    public JSONObject extInfo;
    public Boolean fromGroupExternal = false;
    public String fromGroupClass;
    public String sourceItem;
    public String itemTitle = "";
    public boolean approval;

    /**
     * A null object leaves every field at its default: numbers at 0, fromGroupExternal false,
     * itemTitle "".
     */
    public TodoNoticeData(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.todoType = jsonObject.optInt("todoType");
            this.content = jsonObject.optString("content");
            this.todoSourceId = jsonObject.optString("todosourceid");
            // The JSON keys differ from the field names, for example read, deal and delete map to
            // the three state fields.
            this.readState = jsonObject.optInt("read");
            this.dealState = jsonObject.optInt("deal");
            this.deleteState = jsonObject.optInt("delete");
            this.title = jsonObject.optString("title");
            this.headImg = jsonObject.optString("headimg");
            this.appId = jsonObject.optString("appid");
            this.createDate = jsonObject.optString("createdate");
            this.url = jsonObject.optString("url");
            this.passUrl = jsonObject.optString("passUrl");
            this.approval = jsonObject.optBoolean("isApproval", false);
            this.sourceItem = jsonObject.optString("sourceitem");
            final JSONObject extInfoJsonObj = jsonObject.optJSONObject("extInfo");
            extInfo = extInfoJsonObj;
            // Without extInfo, fromGroupExternal stays false and fromGroupClass stays null.
            if (extInfoJsonObj != null) {
                this.fromGroupExternal = extInfoJsonObj.optBoolean("fromGroupIsExt");
                this.fromGroupClass = extInfo.optString("fromGroupClass");
            }
            this.itemTitle = jsonObject.optString("itemtitle");
            // Falls back to title when itemtitle is missing or empty; for example, {"title":"A"}
            // gives itemTitle "A".
            if (TextUtils.isEmpty(itemTitle)) {
                itemTitle = title;
            }
        }
    }
}
