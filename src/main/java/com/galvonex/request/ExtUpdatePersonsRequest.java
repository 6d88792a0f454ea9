/*
 * Asks the server which person ids changed since a timestamp, posting {"updateTime": ts}, and maps
 * the reply onto Resp with Gson. Resp carries the returned ids, an updateTime and a more flag.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {

    private long ts;

    /**
     * Gson matches these fields to JSON keys by name, so they must keep their names; a missing key
     * leaves list null, updateTime 0 and more false.
     */
    public static class Resp implements IProguardKeeper {
        public List<String> list;
        public long updateTime;
        public boolean more;
    }

    public ExtUpdatePersonsRequest(long ts, final Response.Listener<Resp> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/extUpdatePersonIds"), listener);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("updateTime", ts);
        return object.toString();
    }

    @Override
    protected Resp parse(String response) throws ParseException {
        Resp resp;
        resp = GsonUtils.fromJson(response, Resp.class);
        return resp;
    }
}
