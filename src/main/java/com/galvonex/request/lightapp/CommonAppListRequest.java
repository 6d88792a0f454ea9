/*
 * Fetches the signed-in user's common app list from the card API and turns the JSON array reply
 * into a list of app beans. The request parameters are read from the current user's identity each
 * time getParams runs, and an open token is asked for in the header.
 */
package com.galvonex.request.lightapp;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAppListRequest extends Request<List<CommonAppBean>> {

    @Override
    protected List<CommonAppBean> parse(String response) throws ParseException {
        // The anonymous TypeToken subclass keeps the full generic list type, so Gson builds
        // CommonAppBean elements rather than untyped maps.
        return GsonHelper.getGson().fromJson(response, new TypeToken<ArrayList<CommonAppBean>>() {
        }.getType());
    }

    public CommonAppListRequest(Response.Listener<List<CommonAppBean>> listener) {
        super(1, UrlUtils.getDefaultServerUrl("/cardapi/third/v1/appservice/comApp/getComAppList"),
                listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oid", Me.get().oId);
        params.put("eid", Me.get().open_eid);
        params.put("erpId", Me.get().erpId);
        params.put("erpRoleId", Me.get().erpRoleId);
        if (UserPrefs.isPersonalSpace()) {
            // Sent only in personal space; a null or empty subType becomes "SPACE", while a set
            // value such as "TEAM" is passed as is.
            params.put("networkSubType", TextUtils.isEmpty(Me.get().subType) ? "SPACE" : Me.get().subType);
        }
        return params;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
