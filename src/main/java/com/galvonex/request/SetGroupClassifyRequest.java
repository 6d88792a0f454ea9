/*
 * Moves group conversations into a classify category. The target id and group ids come either from
 * the three-argument constructor, for a single group, or from setParam, for several; getPureJSON
 * writes them into the body, and parse builds a GroupClassifyEntity from the response object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.GroupClassifyEntity;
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
 * 设置群会话所属分类
 */

public class SetGroupClassifyRequest extends PureJSONRequest<GroupClassifyEntity> {

    private String toClassifyId;
    /**
     * Null after the one-argument constructor until setParam is called; while null, no groupIds
     * key is sent.
     */
    private List<String> groupIds;

    public SetGroupClassifyRequest(Response.Listener<GroupClassifyEntity> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/setGroupClassify"), listener);
    }

    public SetGroupClassifyRequest(Response.Listener<GroupClassifyEntity> listener, String groupId, String id) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/setGroupClassify"), listener);
        // The single group is wrapped in a new list so the body still carries an array, e.g.
        // groupId "g1" and id "c2" give {"toClassifyId":"c2","groupIds":["g1"]}.
        groupIds = new ArrayList<>();
        groupIds.add(groupId);
        toClassifyId = id;
    }

    @Override
    protected GroupClassifyEntity parse(String json) throws ParseException {
        try {
            // Any failure, including a null or non-object body or an error inside the
            // GroupClassifyEntity constructor, is rethrown as ParseException.
            JSONObject jsonObject = new JSONObject(json);
            return new GroupClassifyEntity(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("toClassifyId", toClassifyId);
        // An empty list still sends "groupIds":[]; only null leaves the key out.
        if (groupIds != null) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < groupIds.size(); i++) {
                array.put(groupIds.get(i));
            }
            json.put("groupIds", array);
        }
        return json.toString();
    }

    public void setParam(List<String> groupIds, String toClassifyId) {
        // The caller's list is kept as is, so changes made to it before sending appear in the
        // body.
        this.groupIds = groupIds;
        this.toClassifyId = toClassifyId;
    }
}
