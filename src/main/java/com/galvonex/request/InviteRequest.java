/*
 * Builds the invitation request from seven values that the caller stores with setParams before the
 * request is sent. getPureJSON writes the four main values under fixed keys and adds the three
 * extras only when they are non-empty. parse reads the reply with the lenient opt getters, so
 * missing keys become defaults instead of errors. An empty reply yields an untouched InviteInfo
 * rather than a failure.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.InviteInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an invitation to join the company: the link to share, its title and text,
 * and until when it is valid.
 */
public class InviteRequest extends PureJSONRequest<InviteInfo> {
    private String openId;
    private String eid;
    private String inviteType;
    private String entityList;
    private String extra;
    private String extra2;
    private String extra3;

    public InviteRequest(Response.Listener<InviteInfo> listener) {
        super(UrlUtils.getNormalServerUrl("invite/c/inviteUrl"), listener);
    }

    /**
     * Each call replaces all seven values, including any extras passed as null.
     */
    public void setParams(String openId, String eid, String inviteType, String entityList,
                          String extra, String extra2, String extra3) {
        this.openId = openId;
        this.eid = eid;
        this.inviteType = inviteType;
        this.entityList = entityList;
        this.extra = extra;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // In org.json, put with a null value removes the key, so any of these four values left
        // null is omitted from the body rather than sent as null.
        param.put("openId", openId);
        param.put("eid", eid);
        param.put("inviteType", inviteType);
        param.put("entityList", entityList);
        // The optional parts are sent only when set.
        if (!TextUtils.isEmpty(extra)) {
            param.put("extra", extra);
        }
        if (!TextUtils.isEmpty(extra2)) {
            param.put("extra2", extra2);
        }
        if (!TextUtils.isEmpty(extra3)) {
            param.put("extra3", extra3);
        }
        return param.toString();
    }

    @Override
    protected InviteInfo parse(String json) throws ParseException {
        InviteInfo info = new InviteInfo();
        // A null or empty reply returns an InviteInfo exactly as constructed, without any error.
        if (TextUtils.isEmpty(json)) {
            return info;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when errorCode is missing or not numeric. optString gives "" for
            // missing keys, so a missing field cannot be told apart from an empty one.
            info.errorCode = object.optInt("errorCode");
            info.url = object.optString("url");
            info.title = object.optString("title");
            info.description = object.optString("description");
            info.timeline = object.optString("timeline");
        } catch (Exception e) {
            // Only text that is not a JSON object reaches here; the networking layer sees it as a
            // ParseException.
            throw new ParseException(e);
        }
        return info;
    }
}
