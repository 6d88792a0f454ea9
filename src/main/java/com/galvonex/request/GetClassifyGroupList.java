/*
 * Lists the groups filed under one classification. setParam stores the classification id and an
 * optional update time, and getPureJSON sends them. parse builds a Response whose groups all carry
 * that id. Because parse reads the classifyId field, the id in the response is whatever setParam
 * last stored when parsing runs.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassifyGroupList extends PureJSONRequest<GetClassifyGroupList.Response> {

    /**
     * This non-static inner class shadows the network Response type, hence the fully qualified
     * listener type in the constructor. groupIds holds the same ids as groups, in the same order.
     */
    public class Response {
        public List<GroupClassifyEntity> groups;
        public List<String> groupIds;
        public String classifyId;
    }

    @Override
    protected Response parse(String s) throws ParseException {
        Response response = new Response();
        response.groups = new ArrayList<>();
        response.classifyId = classifyId;
        response.groupIds = new ArrayList<>();
        // A JSONException, such as a body that is not an object, is swallowed. The empty or partly
        // filled response is returned instead of an error.
        try {
            JSONObject object = new JSONObject(s);
            JSONArray jsonArray = object.optJSONArray("list");
            // A missing list key ends the loop at once, leaving both lists empty.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                GroupClassifyEntity group = new GroupClassifyEntity();
                group.id = classifyId;
                group.groupId = jsonArray.optJSONObject(i).optString("groupId");
                response.groupIds.add(group.groupId);
                response.groups.add(group);
            }
        } catch (JSONException e) {
        }
        return response;
    }

    public GetClassifyGroupList(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/listGroupByClassify"), listener);
    }


    private String classifyId;
    private long updateTime;

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();
        object.put("classifyId", classifyId);
        // 0 stands for no update time, and the key is then left out, so the body holds only
        // classifyId.
        if (updateTime != 0) {
            object.put("updateTime", updateTime);
        }

        return object.toString();
    }

    public void setParam(String classifyId, long updateTime) {
        this.classifyId = classifyId;
        this.updateTime = updateTime;
    }

}
