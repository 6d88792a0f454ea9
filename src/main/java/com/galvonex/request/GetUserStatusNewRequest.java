/*
 * Fetches colleagues' status changes incrementally. The caller passes the time from the previous
 * reply to setLastUpdateTime, and getPureJSON sends it as {"lastUpdateTime": n}. parse returns the
 * changed statuses together with the server's new lastUpdateTime. Feeding each reply's time into
 * the next request keeps the polling incremental.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.UserStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The work statuses of colleagues changed since lastUpdateTime (0: all), with the time to ask
 * from next.
 */
public class GetUserStatusNewRequest extends PureJSONRequest<GetUserStatusNewRequest.UserStatusResponse> {

    /**
     * This stays 0 until setLastUpdateTime is called, so a fresh request asks from 0.
     */
    private long lastUpdateTime;

    public static class UserStatusResponse {
        public List<UserStatus> statusList;
        public long lastUpdateTime;
    }

    public GetUserStatusNewRequest(Response.Listener<UserStatusResponse> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/getUserStatus"), listener);
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lastUpdateTime", lastUpdateTime);
        return jsonObject.toString();
    }

    @Override
    protected UserStatusResponse parse(String s) throws ParseException {
        try {
            JSONObject obj = new JSONObject(s);
            UserStatusResponse data = new UserStatusResponse();
            // optLong gives 0 when the key is missing. If that 0 is fed back, the next request
            // starts again from 0.
            data.lastUpdateTime = obj.optLong("lastUpdateTime");
            data.statusList = new ArrayList<>();
            // A missing "list" leaves statusList empty rather than null. Non-object items are
            // skipped, and missing personId, eid or status keys become "".
            JSONArray list = obj.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    UserStatus status = new UserStatus();
                    status.personId = item.optString("personId");
                    status.eid = item.optString("eid");
                    status.status = item.optString("status");
                    data.statusList.add(status);
                }
            }
            return data;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
