/*
 * Loads the user's conversation classifications, sending an empty JSON object as the payload.
 * parse reads the "list" array of the reply into GroupClassifyEntity objects and keeps the reply's
 * order. Each entity is built from its JSON object by the GroupClassifyEntity constructor.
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

/**
 * The user's conversation classifications, in the order the user sorted them.
 */
public class GetSortClassifyTypeListRequest extends PureJSONRequest<GetSortClassifyTypeListRequest.Response> {

    /**
     * Because this nested class is named Response, it hides the network SDK's Response within this
     * file. That is why the constructor spells out
     * com.galvonex.networksdk.network.Response.Listener.
     */
    public static class Response {
        public List<GroupClassifyEntity> classifyList;
    }

    public GetSortClassifyTypeListRequest(com.galvonex.networksdk.network.Response.Listener<Response> listener) {
        super(UrlUtils.getDefaultServerUrl("groupassist/classify/listClassify"), listener);
    }

    /**
     * Entries come from "list"; entries that are not objects are skipped.
     */
    @Override
    protected Response parse(String s) throws ParseException {
        try {
            JSONObject object = new JSONObject(s);
            Response response = new Response();
            // The list is created before "list" is read, so classifyList is never null. A reply of
            // {}, or one with no array under "list", gives an empty list.
            response.classifyList = new ArrayList<>();
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        response.classifyList.add(new GroupClassifyEntity(item));
                    }
                }
            }
            return response;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }
}
