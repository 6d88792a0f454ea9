/*
 * Queries the roomExist path on the normal server for one room id. The reply body is logged and
 * returned as an unparsed string.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GetRoomExistRequest extends Request<String> {

    private String roomId;

    public GetRoomExistRequest(Response.Listener<String> listener) {
        super(0, UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/roomExist"), listener);
    }

    @Override
    protected String parse(String result) throws ParseException {
        YZJLog.debugDefault("GetRoomExistRequest#result:" + result);

        return result;
    }

    @Override
    public Map<String, String> getParams() {
        // Built fresh on each call with the single roomId parameter. Set the room id before
        // sending, or it goes out as null.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        return params;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
