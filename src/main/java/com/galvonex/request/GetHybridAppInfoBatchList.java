/*
 * Requests hybrid light-app configuration for a batch of app ids within one eid and deserialises
 * the reply with Gson into a list of GetEnableHybridAppReq.ResponseData. setEId() and setAppIds()
 * must be called before getPureJSON() reads the values they set.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHybridAppInfoBatchList extends PureJSONRequest<List<GetEnableHybridAppReq.ResponseData>> {

    private String mEId;
    /**
     * This is a raw List, so its elements are not type-checked here.
     */
    private List mAppIds;

    @Override
    protected List<GetEnableHybridAppReq.ResponseData> parse(String str) throws com.galvonex.networksdk.exception.ParseException {
        // The reply must be a top-level JSON array. The anonymous TypeToken keeps the generic
        // element type for Gson.
        List<GetEnableHybridAppReq.ResponseData> responseDatas = GsonHelper.getGson().fromJson(str,
                new TypeToken<List<GetEnableHybridAppReq.ResponseData>>() {
                }.getType());
        return responseDatas;
    }

    public GetHybridAppInfoBatchList(Response.Listener<List<GetEnableHybridAppReq.ResponseData>> event) {
        super(UrlUtils.getDefaultServerUrl("/light-app-service/hybrid-app/conf/batch-list"), event);
    }

    public void setEId(String EId) {
        this.mEId = EId;
    }

    public void setAppIds(List appIds) {
        this.mAppIds = appIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = null;
        try {
            body = new JSONObject();
            body.put("eid", mEId);
            // The ids are converted by Gson to JSON text and then back into an org.json value, so
            // any element Gson can serialise ends up in appIds. A failure here is only logged, and
            // whatever was put into the body before the failure is still sent.
            body.put("appIds", JSONUtils.parseArray(GsonHelper.getGson().toJson(mAppIds)));
        } catch (Throwable e) {
            YZJLog.info(e.getMessage());
        }
        return body.toString();
    }
}
