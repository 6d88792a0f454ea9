/*
 * Builds the JSON POST body for the client version check and parses the server's reply into an
 * UpdateResponseInfo. getPureJSON reads the signed-in user's ids from Me and device details from
 * Build, nesting them as a list of key/value objects. getHeaders adds the appkey and signature
 * headers, and parse turns the reply text into the response object.
 */
package com.galvonex.update.mtp;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequestNew extends PureJSONRequest<UpdateResponseInfo> {
    public int platform = 2;
    public String openId;
    public String eid;
    public String appCode;
    public List<Map> keyValueDTOs = new ArrayList<>();

    public UpdateRequestNew(Response.Listener<UpdateResponseInfo> callback) {
        super(UrlUtils.getDefaultServerUrl("app-manager/version/getVersionForClient"), callback);
    }

    /**
     * Clears the shared list first so that each call sends exactly six entries, in the order eid,
     * orgId, oid, model, versionName, brand, however often the body is built.
     */
    private List<Map> getKeyValueDTOs() {
        keyValueDTOs.clear();
        keyValueDTOs.add(getMap("eid", Me.get().open_eid));
        keyValueDTOs.add(getMap("orgId", Me.get().orgId));
        keyValueDTOs.add(getMap("oid", Me.get().oId));
        keyValueDTOs.add(getMap("model", Build.MODEL));
        keyValueDTOs.add(getMap("versionName", AppUtils.getVersionName()));
        keyValueDTOs.add(getMap("brand", Build.BRAND));
        return keyValueDTOs;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Puts into the superclass's header map, so a header of the same name from there is
        // replaced.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    /**
     * A LinkedHashMap keeps "key" before "value", so each entry serialises as
     * {"key":"model","value":...} in that order.
     */
    Map getMap(String key, String value) {
        Map map = new LinkedHashMap();
        map.put("key", key);
        map.put("value", value);
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appCode", "App_ORT");
        json.put("platform", platform);
        json.put("oid", Me.get().oId);
        json.put("eid", Me.get().open_eid);
        JSONArray jsonArray = new JSONArray(getKeyValueDTOs());
        json.put("keyValueDTOs", jsonArray);
        YZJLog.infoWithTag("UpdateRequestNew", "64bit");
        return json.toString();
    }

    @Override
    protected UpdateResponseInfo parse(String content) throws ParseException {
        try {
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);
                return new UpdateResponseInfo(json);
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return null;
    }

}
