package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the current user may see the phone numbers of the given persons (their mobile
 * visible range). The answer is the boolean "data" of the response. The path is a guess beside
 * the other openaccess token requests.
 */
public class CheckMobileVisibleRangeByTokenRequest extends PureJSONRequest<Boolean> {

    private String checkedPersonIds;

    public CheckMobileVisibleRangeByTokenRequest(Response.Listener<Boolean> listener) {
        super(UrlUtils.getDefaultServerUrl("/openaccess/newrest/checkMobileVisibleRangeByToken"), listener);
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
        JSONObject body = new JSONObject();
        body.put("eid", Me.get().open_eid);
        body.put("checkedPersonIds", checkedPersonIds);
        return body.toString();
    }

    @Override
    protected Boolean parse(String result) throws ParseException {
        return Boolean.parseBoolean(result == null ? null : result.trim());
    }

    public void setCheckedPersonIds(String checkedPersonIds) {
        this.checkedPersonIds = checkedPersonIds;
    }
}
