/*
 * Loads the recommended app list. The body carries only the open token, getHeaders adds a fixed
 * appkey and signature, and parse expects a top-level JSON array whose items each become a
 * PortalModel, kept in order. A subclass can reuse all of this under another path through the
 * protected constructor.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获所有热门数据
 *
 */
public class RecommendAppListRequest extends PureJSONRequest<List<PortalModel>> {

    @Override
    protected List<PortalModel> parse(String response) throws ParseException {
        try {
            List<PortalModel> datas = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i=0;i<array.length();i++) {
                // optJSONObject gives null for an item that is not an object, and that null goes
                // straight to PortalModel.parse. If that call throws, the whole list fails as a
                // ParseException.
                PortalModel model = PortalModel.parse(array.optJSONObject(i));
                datas.add(model);
            }
            return datas;
        } catch (Exception e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }

    public RecommendAppListRequest(Response.Listener<List<PortalModel>> listener) {
        this("/openaccess/lightapp/RecommendAppList", listener);
    }

    /** Another list of apps asked and answered as this one, under its own path. */
    protected RecommendAppListRequest(String path, Response.Listener<List<PortalModel>> listener) {
        // The path is resolved against the default server URL, so a subclass passes only the path
        // part.
        super(UrlUtils.getDefaultServerUrl(path), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("token", AppSPConfigModule.getInstance().getOpenToken());
        return object.toString();
    }
}
