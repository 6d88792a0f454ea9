/*
 * Pages through the CRM customer list. setParams stores the enterprise id, oid, page, page size
 * and filter type, and getPureJSON sends them. parse turns each list element into a CRMContactBean
 * tagged with the reply's top-level appId. The FIND_TYPE constants hold the filter values: all,
 * mine, participated and followed.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.CRMContactBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerListRequest extends PureJSONRequest<List<CRMContactBean>>{

    // 所有人
    public static String FIND_TYPE_ALL = "all";
    // 我负责的
    public static String FIND_TYPE_MY = "my";
    // 我参与的
    public static String FIND_TYPE_PART = "part";
    // 我关注的
    public static String FIND_TYPE_FOLLOW = "follow";

    /**
     * These stay null or 0 until setParams is called, and they are sent as they are.
     */
    private String eid;
    private String oid;
    private int page;
    private int pageSize;
    private String findType;

    public void setParams(String eid,String oid,int page,int pageSize,String findType){
        this.eid = eid;
        this.oid = oid;
        this.page = page;
        this.pageSize = pageSize;
        this.findType = findType;
    }

    @Override
    protected List<CRMContactBean> parse(String rawResponse) throws ParseException {

        try{
            JSONObject object = new JSONObject(rawResponse);
            // Unlike the opt getters, getJSONArray throws when list is missing or is not an array,
            // so such a reply becomes a ParseException rather than an empty list.
            JSONArray jsonArray = object.getJSONArray("list");
            // appId is read once at the top level and copied onto every bean. It is "" when the
            // key is missing.
            String appId = object.optString("appId");

            List<CRMContactBean> ret = new ArrayList<>();
            for(int i = 0 ; i < jsonArray.length() ; i++){
                JSONObject json = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the result can be shorter
                // than the array.
                if(json != null){
                    CRMContactBean crmContactBean = new CRMContactBean(json);
                    crmContactBean.appId = appId;
                    ret.add(crmContactBean);
                }
            }

            return ret;
        }catch(Exception e){
            throw new ParseException(e);
        }
    }

    public GetCustomerListRequest(Response.Listener<List<CRMContactBean>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/user/getCustomerList"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid",this.eid);
        json.put("oid",this.oid);
        // page and pageSize go out as strings: page 2 is sent as "2", not as a number.
        json.put("page",String.valueOf(this.page));
        json.put("pageSize",String.valueOf(this.pageSize));
        json.put("findType",this.findType);
        return json.toString();
    }
}
