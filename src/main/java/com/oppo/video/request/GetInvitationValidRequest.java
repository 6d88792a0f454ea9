/*
 * Asks the invitationValid path on the normal server about one invite id. The reply body is logged
 * and handed back as a plain string for the caller to interpret.
 */
package com.oppo.video.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class GetInvitationValidRequest extends Request<String> {

    private String inviteId;

    public GetInvitationValidRequest(Response.Listener<String> listener) {
        super(0, UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/invitationValid"), listener);
    }

    @Override
    protected String parse(String result) throws ParseException {
        YZJLog.debugDefault("GetInvitationValidRequest#result:" + result);

        return result;
    }

    public String getInviteId() {
        return inviteId;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call and holds only inviteId, which is null unless
        // setInviteId ran before the request went out.
        Map<String, String> params = new HashMap<>();
        params.put("inviteId", inviteId);
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
