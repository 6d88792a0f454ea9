/*
 * Sends the current user's work status as form parameters to the status change endpoint and
 * ignores the reply body. It adds the appkey and signature headers on top of the base headers. The
 * setters only store values. getParams reads them, along with the company and person ids from
 * Me.get(), each time it builds the map, so they must be set before the request is sent.
 * Subclasses reuse the headers, parameters and parsing by passing another path to the protected
 * constructor.
 */
package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the current user's work status: its type ("custom" for one the user wrote), text and
 * emoji. The type is left out when not set.
 */
public class ChangeStatusRequest extends Request<Void> {

    private String statusType;
    private String status;
    private String emoji;

    public ChangeStatusRequest(Response.Listener<Void> listener) {
        this("statusUserService/user/status/change", listener);
    }

    /**
     * UpdateStatusRequest uses this constructor to send the same parameters to a different path.
     */
    protected ChangeStatusRequest(String path, Response.Listener<Void> listener) {
        super(1, UrlUtils.getDefaultServerUrl(path), listener);
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Returns null for every reply; the reply text is never read.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> param = super.getHeaders();
        param.put("appkey", "eHVudG9uZw");
        param.put("signature", EnvConfig.getHeaderSignature2());
        return param;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eid", Me.get().open_eid);
        params.put("personId", Me.get().id);
        if (statusType != null) {
            params.put("type", statusType);
        }
        // Unlike type, status and emoji are put into the map even when they are null.
        params.put("status", status);
        params.put("emoji", emoji);
        return params;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }
}
