/*
 * Fetches the partners of a space that belong to no role group. Callers set spaceId and page, and
 * getPureJSON sends them as "spaceId" and "skip" with a fixed "limit" of 2000. parse maps the
 * reply's "list" array to PartnerBean items through GsonTools.
 */
package com.galvonex.ecosystem.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载不属于任何角色组的伙伴
 */
public class ListNoGroupPartnerRequest extends PureJSONRequest<List<PartnerBean>> {
    private String spaceId;//空间ID
    /**
     * As an int it defaults to 0 and is always sent, unlike the string field, which putOpt drops
     * when null.
     */
    private int page;

    @Override
    protected List<PartnerBean> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            // A missing "list" throws, and that is rethrown as ParseException.
            return GsonTools.jsonToList(jsonArray.toString(), PartnerBean.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public ListNoGroupPartnerRequest(Response.Listener<List<PartnerBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/groupChat/pc/listPartnerByNoRoleGroup"),
                listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("spaceId", spaceId);
        // The page value is sent unchanged under "skip". For example, setPage(3) sends "skip":3
        // with "limit":2000.
        jsonObject.putOpt("skip", page);
        jsonObject.putOpt("limit", 2000);
        return jsonObject.toString();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
