/*
 * Sends a decision on a join request: the request id, the determine value and an optional refuse
 * reason. The constructor fixes all three, and parse hands back the raw reply text unchanged as
 * the result.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批加群申请
 */

public class DetermineGroupInviteRequest extends PureJSONRequest<String> {
    private String requestId;
    private int determine;
    private String refuseReason;
    public DetermineGroupInviteRequest(String requestId,int determine,String refuseReason,Response.Listener<String> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/group/requestAddUser/determine"), listener);
        this.requestId=requestId;
        this.determine=determine;
        this.refuseReason=refuseReason;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("requestId",requestId);
        param.put("determine",determine);
        // The reason is sent only when it is non-empty, so callers can pass null when there is
        // none.
        if (!TextUtils.isEmpty(refuseReason)){
            param.put("refuseReason",refuseReason);
        }
        return param.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }
}
