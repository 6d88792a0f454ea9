/*
 * Fetches a list of departments with an empty JSON body, then parses the reply array into one list
 * of BaseDeptBean, choosing the concrete bean type item by item.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.BaseDeptBean;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.departmentGroup.DeptBean;
import com.galvonex.ui.activity.departmentGroup.DeptGroupBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户可建部门群的部门列表：没有 groupId 的部门解析为 DeptBean，已建群的解析为 DeptGroupBean
 */
public class GetListDeptsRequest extends PureJSONRequest<GetListDeptsRequest.Response> {

    /**
     * The listener type is written in full because the nested Response class hides the network
     * Response inside this class.
     */
    public GetListDeptsRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/listDepts"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected Response parse(String json) throws ParseException {
        Response response = new Response();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing key, so an item without groupId and one with
                // groupId "" both become DeptBean.
                Class<? extends BaseDeptBean> type = TextUtils.isEmpty(item.optString("groupId")) ? DeptBean.class : DeptGroupBean.class;
                response.deptList.add(GsonUtils.fromJson(item.toString(), type));
            }
        } catch (Exception e) {
            // One bad item aborts the whole parse, and the departments read before it are
            // discarded.
            throw new ParseException(e);
        }
        return response;
    }

    /**
     * deptList starts empty, so a reply of [] yields an empty list rather than null.
     */
    public class Response {
        public List<BaseDeptBean> deptList = new ArrayList<>();
    }
}
