/*
 * Requests the status entries of the current user's company as form parameters, sending the same
 * appkey and signature headers as the other status requests. The reply is parsed with
 * GetOneUserStatusRequest's parser. Both filters are optional. getParams adds lastUpdateTime only
 * when it is positive and type only when it is non-null, so a fresh request carries just the eid.
 * GetSystemStatusRequest reuses the parameters and parsing with another path through the protected
 * constructor.
 */
package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the status entries of the current user's company changed since lastUpdateTime (all when
 * not set), for the given status type (any when not set). The reply has the same form as
 * GetOneUserStatusRequest's.
 */
public class GetUserStatusRequest extends Request<List<StatusInfo>> {

    private long lastUpdateTime;
    private String type;

    public GetUserStatusRequest(Response.Listener<List<StatusInfo>> listener) {
        this("statusUserService/user/statusList", listener);
    }

    protected GetUserStatusRequest(String path, Response.Listener<List<StatusInfo>> listener) {
        super(1, UrlUtils.getDefaultServerUrl(path), listener);
    }

    @Override
    protected List<StatusInfo> parse(String json) throws ParseException {
        // A throwaway GetOneUserStatusRequest with no listener does the parsing, so both requests
        // read replies the same way. Its ParseException passes straight through to the caller.
        return new GetOneUserStatusRequest(null).parse(json);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> param = super.getHeaders();
        param.put("appkey", "eHVudG9uZw");
        param.put("signature", EnvConfig.getHeaderSignature2());
        return param;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", Me.get().open_eid);
        // Zero, the default, and negative values send no key, while a value of 5 is sent as the
        // string "5".
        if (lastUpdateTime > 0) {
            params.put("lastUpdateTime", String.valueOf(lastUpdateTime));
        }
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
