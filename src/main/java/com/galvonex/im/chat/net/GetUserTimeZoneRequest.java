/*
 * Sends {"userId": ...} to the contact service's getUserTimeZone path and reads the reply through
 * Gson into UserTimeZone. Set the user id before the request is sent.
 */
package com.galvonex.im.chat.net;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a user's UTC offset in seconds (the counterpart of SetMyselfTimeZoneRequest).
 */
public class GetUserTimeZoneRequest extends PureJSONRequest<GetUserTimeZoneRequest.UserTimeZone> {

    private static final String GET_USER_TIME_ZONE = "/contact-service/user/getUserTimeZone";
    private String userId;

    public GetUserTimeZoneRequest() {
        super(UrlUtils.getDefaultServerUrl(GET_USER_TIME_ZONE), null);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // When userId was never set, org.json drops the key and the body goes out as {}.
        obj.put("userId", userId);
        return obj.toString();
    }

    @Override
    protected UserTimeZone parse(String str) throws ParseException {
        // Gson fills timezone from the reply's "timezone" field; when that field is missing, the
        // offset stays 0.
        return GsonHelper.getGson().fromJson(str, UserTimeZone.class);
    }

    public static class UserTimeZone {
        /**
         * Maps the JSON key "timezone" onto this field, so renaming the field does not change the
         * wire name.
         */
        @SerializedName("timezone")
        private int timezone;

        public int getTimezone() {
            return timezone;
        }
    }
}
