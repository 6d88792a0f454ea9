/*
 * Fetches the details of a group-join invitation by posting its requestId, and maps the reply onto
 * ResultData with GsonUtils.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看邀请人员详情的请求
 */
public class AddUserDetailRequest extends PureJSONRequest<AddUserDetailRequest.ResultData>{
    private String requestId;

    @Override
    protected ResultData parse(String s) throws ParseException {
        return GsonUtils.fromJson(s, ResultData.class);
    }

    public AddUserDetailRequest(String requestId, Response.Listener<ResultData> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/group/requestAddUser/detail"), listener);
        this.requestId = requestId;
    }

    /**
     * Holds the invitation's cause, inviter, invitees, source, numeric status, handler and
     * rejection reason as filled in from the reply.
     */
    public static class ResultData implements  IProguardKeeper{
        /** 当时的原因 */
        public String cause;
        /** 邀请人id */
        public String inviterId;
        /** 邀请入群的人 */
        public List<String> inviteeList;
        public String source;
        public int status;
        /** 处理人 */
        public String operatorId;
        /** 拒绝原因 */
        public String rejectReason;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is {"requestId": …}; a null id is dropped by org.json and sends {}.
        JSONObject obj = new JSONObject();
        obj.put("requestId", requestId);
        return obj.toString();
    }
}
