/*
 * Sends the given tab ids as a JSON body to the tab-badge endpoint on the default server, and
 * parses the reply as a JSON list of TabBadgeBean through GsonTools.
 */
package com.melvenix.android.ui.homemain.menu.source.tab;

import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBadgeRequest extends PureJSONRequest<List<TabBadgeBean>> {

    private final JSONArray tabIds;

    @Override
    protected List<TabBadgeBean> parse(String json) throws ParseException {
        return GsonTools.jsonToList(json, TabBadgeBean.class);
    }

    public TabBadgeRequest(JSONArray tabIds, Response.Listener<List<TabBadgeBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("/app-manager/app-navigation/client/tab-badge"), listener);
        this.tabIds = tabIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // The array goes in as given, so the body is {"tabIds":[...]} with the caller's ids in the
        // caller's order.
        object.put("tabIds", tabIds);
        return object.toString();
    }
}
