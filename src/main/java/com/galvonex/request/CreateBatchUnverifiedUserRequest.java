package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.response.CreateBatchUnverifiedUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates not-yet-registered users from phone contacts in one batch. userStr is the Base64 of a
 * JSON array of {"phone", "name", "ctxUserId", "regSourceType", "regSource"}; the reply gives
 * each created user's external id.
 */
public class CreateBatchUnverifiedUserRequest extends PureJSONRequest<CreateBatchUnverifiedUserInfo> {

    private String userStr;

    public CreateBatchUnverifiedUserRequest(Response.Listener<CreateBatchUnverifiedUserInfo> listener) {
        super(UrlUtils.getDefaultServerUrl("openaccess/newrest/createbatchunverifieduser"), listener);
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("userStr", userStr);
        return param.toString();
    }

    @Override
    protected CreateBatchUnverifiedUserInfo parse(String response) throws ParseException {
        try {
            return GsonUtils.fromJson(response, CreateBatchUnverifiedUserInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
