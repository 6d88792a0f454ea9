/*
 * Fetches the person remarks updated since a point in time. updateTime is fixed at construction
 * and sent as a JSON number. parse hands the reply and an anonymous TypeToken for List<Resp> to
 * GsonUtils.fromJsonWithType, so each array element becomes one Resp. Any failure in that
 * conversion reaches the network layer as a ParseException.
 */
package com.galvonex.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remarks the user gave to persons, changed since the given time.
 */
public class RemarkUpdateRequest extends PureJSONRequest<List<RemarkUpdateRequest.Resp>> {

    private long updateTime;

    /**
     * Gson fills these fields by name, so they must match the response keys exactly.
     */
    public static class Resp implements IProguardKeeper {
        public String personId;
        public String remark;
    }

    public RemarkUpdateRequest(long updateTime, final Response.Listener<List<Resp>> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/remarkUpdates"), listener);
        this.updateTime = updateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A long is written as a JSON number, not a string, so its full value reaches the server.
        object.put("updateTime", updateTime);
        return object.toString();
    }

    @Override
    protected List<Resp> parse(String response) throws ParseException {
        try {
            // The TypeToken instance itself is passed, not its Type, which keeps the generic
            // element type available to GsonUtils.
            return GsonUtils.fromJsonWithType(response, new TypeToken<List<Resp>>() {
            });
        } catch (Exception e) {
            // The broad catch also covers runtime errors from Gson, not only syntax errors.
            throw new ParseException(e);
        }
    }
}
