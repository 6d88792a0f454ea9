package com.oppo.video.request;

import com.alnedex.im.router.ortc.bean.BreenoStatusModel;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the status of a Breeno meeting by its id.
 */
public class GetBreenoInfoRequest extends Request<BreenoStatusModel> {
    private String id;

    public GetBreenoInfoRequest(Response.Listener<BreenoStatusModel> listener) {
        super(0, UrlUtils.getNormalServerUrl("/oppomeeting/breenomeet/info"), listener);
    }

    @Override
    protected BreenoStatusModel parse(String result) throws ParseException {
        YZJLog.debugDefault("GetBreenoInfoRequest#result:" + result);
        try {
            return new Gson().fromJson(result, BreenoStatusModel.class);
        } catch (JsonParseException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return params;
    }

    public void setId(String id) {
        this.id = id;
    }
}
