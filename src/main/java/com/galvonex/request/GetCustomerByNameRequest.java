/*
 * Searches customers by name one page at a time: setParams stores the company id, page, page size
 * and name, and parse reuses GetCustomerListRequest's parsing, so both share one reply format.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名称搜索客户，按页取；回复与客户列表相同（list 和 appId）
 */
public class GetCustomerByNameRequest extends PureJSONRequest<List<CRMContactBean>> {

    private String eid;
    private int page;
    private int pageSize;
    private String name;

    public GetCustomerByNameRequest(Response.Listener<List<CRMContactBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/user/getCustomerByName"), listener);
    }

    public void setParams(String eid, int page, int pageSize, String name) {
        this.eid = eid;
        this.page = page;
        this.pageSize = pageSize;
        this.name = name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        // Page numbers go out as strings, so page 2 with pageSize 20 sends "2" and "20"; without
        // setParams both are "0".
        json.put("page", String.valueOf(page));
        json.put("pageSize", String.valueOf(pageSize));
        json.put("name", name);
        return json.toString();
    }

    @Override
    protected List<CRMContactBean> parse(String rawResponse) throws ParseException {
        // A listener-less GetCustomerListRequest is created only for its parse method.
        return new GetCustomerListRequest(null).parse(rawResponse);
    }
}
