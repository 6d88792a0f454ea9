/*
 * Sends the user's ordering of group classifications to the server. setParam supplies the list,
 * and its order becomes the order of the "list" array. The reply body is not read, so the listener
 * only learns that the call finished.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortClassifyRequest extends PureJSONRequest<SortClassifyRequest.Response> {

    private List<GroupClassifyEntity> groupClassifyEntities;

    public class Response {

    }

    @Override
    protected Response parse(String s) throws ParseException {
        return new Response();
    }

    public SortClassifyRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/sort"), listener);
    }

    /**
     * A null or empty list still sends {"list":[]}. Each entry becomes an object holding only its
     * "id" and "source".
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        if(groupClassifyEntities != null && groupClassifyEntities.size() > 0){
            for(GroupClassifyEntity groupClassifyEntity : groupClassifyEntities) {
                JSONObject obj = new JSONObject();
                obj.put("id", groupClassifyEntity.id);
                // An empty source, or the text "null" in any letter case, is sent as JSON null.
                // For example, source "NULL" gives "source":null, while "abc" is sent unchanged.
                if (TextUtils.isEmpty(groupClassifyEntity.source)
                        || "null".equalsIgnoreCase(groupClassifyEntity.source)) {

                    obj.put("source", JSONObject.NULL);
                } else {

                    obj.put("source", groupClassifyEntity.source);
                }
                jsonArray.put(obj);
            }
        }
        jsonObject.put("list", jsonArray);
        return jsonObject.toString();
    }

    public void setParam(List<GroupClassifyEntity> groupClassifyEntities) {
        this.groupClassifyEntities = groupClassifyEntities;
    }
}
