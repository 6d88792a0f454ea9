package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *清除未读消息
 */

public class ClearPunreadRequest extends PureJSONRequest<ClearPunreadRequest.Response> {

    private List<String> msgIds = new LinkedList<>();
    private String groupId;
    /**
     * Whatever the body, parse always returns an empty Response.
     */
    @Override
    protected Response parse(String json) throws ParseException {
        return new Response();
    }

    /**
     * The listener type is fully qualified because the inner Response class shadows the network
     * Response.
     */
    public ClearPunreadRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/clearpunread"), listener);
    }

    /**
     * The body carries only the cached last group fetch time for the current cust3gNo; no message
     * ids are sent.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("lastUpdateTime", Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCust3gNo()));
        return object.toString();
    }

    public class Response{

    }
}
