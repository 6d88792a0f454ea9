/*
 * Sends form parameters, like QueryAppConfigByEid, but takes eid, groupType and groupRange from
 * setParam instead of looking them up. getParams puts all three into a HashMap for the method-1
 * request. Gson maps the reply object onto the nested Response, whose single groupApp field
 * carries the result.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 按群类型（groupType）和群范围（groupRange）查询群会话应用面板的应用配置
 */
public class QueryAppConfigByGroupIdV2 extends Request<QueryAppConfigByGroupIdV2.Response> {
    private String eid;
    private String groupType;
    private String groupRange;

    public QueryAppConfigByGroupIdV2(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(1, UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/queryAppConfigByGroupIdV2"), listener);
    }

    /**
     * This must be called before the request is sent; otherwise all three parameters are null.
     */
    public void setParam(String eid, String groupType, String groupRange) {
        this.eid = eid;
        this.groupType = groupType;
        this.groupRange = groupRange;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // HashMap keeps null values, so an unset field still appears in the map with value null.
        params.put("eid", eid);
        params.put("groupType", groupType);
        params.put("groupRange", groupRange);
        return params;
    }

    @Override
    protected Response parse(String result) throws ParseException {
        try {
            // A missing groupApp key leaves the field null, and malformed JSON is rethrown as
            // ParseException.
            return GsonHelper.getGson().fromJson(result, Response.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class Response implements IProguardKeeper {
        public GroupAppBean groupApp;
    }
}
