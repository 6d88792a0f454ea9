/*
 * Sends only the current user's id and decodes the JSON array reply with Gson into PersonTeamInfo
 * entries. There are no setters, because every input comes from Me when the body is built.
 */
package com.galvonex.contact.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户所在（已激活）的企业，以及他在各企业的部门
 */
public class GetActivePersonInfoRequest extends PureJSONRequest<List<PersonTeamInfo>> {

    public GetActivePersonInfoRequest(Response.Listener<List<PersonTeamInfo>> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/user/getActivePersonInfo"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // The id is read at send time, so the request uses whichever user Me holds then.
        obj.put("userId", Me.get().getUserId());
        return obj.toString();
    }

    @Override
    protected List<PersonTeamInfo> parse(String json) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which a
            // plain List.class would lose for Gson.
            return GsonUtils.fromJsonWithType(json, new TypeToken<List<PersonTeamInfo>>() {
            });
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
