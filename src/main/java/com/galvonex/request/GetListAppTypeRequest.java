/*
 * Lists the apps that have sent app messages in a group: setParams stores the group id,
 * getPureJSON sends it, and parse reads the reply as a JSON array of AppType objects with Gson.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 查询群内有应用消息的应用（应用消息搜索的筛选项）
 */
public class GetListAppTypeRequest extends PureJSONRequest<List<AppType>> {

    private String groupId;

    public GetListAppTypeRequest(Response.Listener<List<AppType>> listener) {
        super(UrlUtils.getDefaultServerUrl("msgassist/lightAppMessage/listAppType.json"), listener);
    }

    @Override
    protected List<AppType> parse(String str) throws ParseException {
        try {
            // The TypeToken keeps the element type AppType, so Gson builds AppType objects rather
            // than plain maps.
            return GsonUtils.fromJsonWithType(str, new TypeToken<List<AppType>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        return body.toString();
    }

    /**
     * Must be called before sending; a null group id leaves the body as {}.
     */
    public void setParams(String groupId) {
        this.groupId = groupId;
    }
}
