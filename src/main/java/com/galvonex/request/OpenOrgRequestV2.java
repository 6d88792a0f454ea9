package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of the user's cooperation organizations; the listener gets the raw JSON array
 * of {@link CooperationBean} from the response's data field.
 */
public class OpenOrgRequestV2 extends PureJSONRequest<String> {

    private final int pageNumber;
    private final int pageSize;

    public OpenOrgRequestV2(Response.Listener<String> listener, int pageNumber, int pageSize) {
        super(UrlUtils.getDefaultServerUrl("openorg/v2/network/listCooperation"), listener);
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pageNumber", pageNumber);
        object.put("pageSize", pageSize);
        return object.toString();
    }

    @Override
    protected String parse(String json) throws ParseException {
        return json;
    }

    /**
     * One cooperation organization: its eid and its Chinese and English names.
     */
    public static class CooperationBean {
        public String eid;
        public String name;
        public String enName;
    }
}
