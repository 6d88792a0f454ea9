package com.galvonex.response;

import org.json.JSONObject;

/**
 * A group's join QR code from the server: the link it encodes, its description, and how long it
 * stays valid (unlimited 1 for a code that never expires; otherwise validDays days, until
 * expireTime in milliseconds).
 */
public class GroupQrCodeInfo {
    private final String url;
    private final String desc;
    private final int unlimited;
    private final int validDays;
    private final long expireTime;

    public GroupQrCodeInfo(JSONObject json) {
        // The answer may wrap the fields in "data".
        JSONObject data = json.optJSONObject("data");
        JSONObject source = data != null ? data : json;
        url = source.optString("url");
        desc = source.optString("desc");
        unlimited = source.optInt("unlimited");
        validDays = source.optInt("validDays");
        expireTime = source.optLong("expireTime");
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public int getUnlimited() {
        return unlimited;
    }

    public int getValidDays() {
        return validDays;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
