package com.galvonex.search.email.bean;

import org.json.JSONObject;

/**
 * Reads one mail of the mail search response.
 */
public class EmailItemInfoJsonTransfer {

    /**
     * Null when there is no object. from and sender stay empty contacts when the response lacks
     * them.
     */
    public static EmailItemInfo fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        EmailItemInfo info = new EmailItemInfo();
        info.setId(object.optString("id"));
        info.setSubject(object.optString("subject"));
        info.setBodyPreView(object.optString("bodyPreView"));
        info.setSentDateTime(object.optString("sentDateTime"));
        info.setMobileUrl(object.optString("mobileUrl"));
        readContact(object.optJSONObject("from"), info.getFrom());
        readContact(object.optJSONObject("sender"), info.getSender());
        return info;
    }

    private static void readContact(JSONObject json, EmailItemInfo.EmailContact contact) {
        if (json == null) {
            return;
        }
        contact.setName(json.optString("name"));
        contact.setPhoto(json.optString("photo"));
    }
}
