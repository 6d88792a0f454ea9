/*
 * Unlike the JSON-body requests, this extends Request with method 1 and sends eid as a form
 * parameter from getParams. The eid is read from Me.get().open_eid each time getParams runs, not
 * at construction. Gson turns the reply object into the nested Response, whose apps list holds the
 * configured ChatAppBean entries.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.domain.ChatAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按当前工作圈（eid）查询会话应用面板的应用配置
 */
public class QueryAppConfigByEid extends Request<QueryAppConfigByEid.Response> {

    /**
     * The listener type is fully qualified because the simple name Response here means the nested
     * class.
     */
    public QueryAppConfigByEid(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(1, UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/queryAppConfigByEid"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // This value is looked up again on each getParams call, so a change before sending is
        // reflected in the request.
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected Response parse(String result) throws ParseException {
        try {
            // A reply without an apps key leaves apps null instead of giving an empty list.
            return GsonHelper.getGson().fromJson(result, Response.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class Response implements IProguardKeeper {
        public List<ChatAppBean> apps;
    }
}
