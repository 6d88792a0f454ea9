/*
 * Fetches status records for the person ids set on the request and turns the JSON array reply into
 * StatusInfo objects. Callers set person ids, and optionally an eid, before the request is sent.
 * getParams then builds the form fields, using the current user's open_eid when no eid was set.
 * getHeaders adds an app key and a signature to the base headers.
 */
package com.galvonex.contact.status.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceIDManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GetOneUserStatusRequest extends Request<List<StatusInfo>> {

    private String personIds;
    private String eid;

    @Override
    protected List<StatusInfo> parse(String json) throws ParseException {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Stays null for an empty array, so a reply of "[]" yields null rather than an empty
            // list.
            List<StatusInfo> mStatusInfoList = null;
            if (jsonArray.length() > 0) {
                mStatusInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed straight to StatusInfo.
                    StatusInfo statusInfo = new StatusInfo(jsonArray.optJSONObject(i));
                    mStatusInfoList.add(statusInfo);
                }
            }
            return mStatusInfoList;
        }catch (Exception e){
            throw new ParseException(e);
        }
    }

    public GetOneUserStatusRequest(Response.Listener<List<StatusInfo>> listener) {
        super(1, UrlUtils.getDefaultServerUrl("statusUserService/user/status"), listener);
    }

    public String getEid() {
        return eid;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> param = super.getHeaders();
        param.put("appkey", "eHVudG9uZw");
        param.put("signature", EnvConfig.getHeaderSignature2());
        return param;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Put as given; if setPersonIds was never called the value is null.
        params.put("personId", personIds);
        // A null or empty eid falls back to Me's open_eid, so callers may leave eid unset for the
        // current user.
        params.put("eid", TextUtils.isEmpty(eid) ? Me.get().open_eid : eid);
        params.put("deviceId", DeviceIDManager.getInstance().fetchDeviceId());
        return params;
    }

    public String getPersonIds() {
        return personIds;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

}
