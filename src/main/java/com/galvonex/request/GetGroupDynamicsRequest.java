/*
 * Sends a group id and a last-seen timestamp to the groupassist banner endpoint and turns the
 * reply's list into ChatBannerBean items. setParam() fills both values before getPureJSON() runs,
 * and the body always sends closeNotify as false.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群动态请求
 */
public class GetGroupDynamicsRequest extends PureJSONRequest<GetGroupDynamicsRequest.Response> {


    public class Response{
        public List<ChatBannerBean> dynamics;
    }


    private String groupId;
    /**
     * lastTime stays 0 if setParam() was never called.
     */
    private long lastTime;

    @Override
    protected Response parse(String str) throws ParseException {
        Response response = new Response();
        // dynamics is created before any check, so callers always get a non-null list, which is
        // empty when the body is empty.
        response.dynamics = new ArrayList<>();
        if (TextUtils.isEmpty(str))
            return response;
        try {
            JSONObject json = new JSONObject(str);
            // A missing list or a bad entry ends parsing silently. The JSONException is swallowed
            // and the items parsed so far are returned.
            JSONArray array = json.getJSONArray("list");
            for (int i = 0; i < array.length(); i++){
                json = array.getJSONObject(i);
                ChatBannerBean bean = new ChatBannerBean();
                bean.setDynamicType(json.optString("dynamicType"));
                bean.setPersonId(json.optString("personId"));
                bean.setCreateTime(json.optString("createTime"));
                bean.setDeleted(json.optBoolean("deleted"));
                bean.setSourceId(json.optString("sourceId"));
                bean.setModifierId(json.optString("modifierId"));
                bean.setUpdateTime(json.optString("updateTime"));
                bean.setCloseTime(json.optLong("closeTime"));
                // params is stored as its JSON text only when it is an object. Otherwise the bean
                // keeps its default.
                if (json.optJSONObject("params") != null)
                    bean.setParams(json.optJSONObject("params").toString());
                // parseParam() runs for every bean, including beans that have no params.
                bean.parseParam();
                response.dynamics.add(bean);
            }
        } catch (JSONException e) {
        }
        return response;
    }

    public GetGroupDynamicsRequest(com.galvonex.networksdk.network.Response.Listener<Response> event){
        super(UrlUtils.getDefaultServerUrl("groupassist/banner/outer/groupDynamics" ), event);
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("groupId",groupId);
        body.put("lastTime",lastTime);
        body.put("closeNotify",false);
        return body.toString();
    }

    public void setParam(String groupId,long timestamp) {
        this.groupId = groupId;
        this.lastTime = timestamp;
    }
}
