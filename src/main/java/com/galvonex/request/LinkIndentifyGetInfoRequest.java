/*
 * Asks the link-identify service about a link and returns the answer as a MarkBlock. The link and
 * the current user's jobNo go into the URL query string, and the body is always an empty JSON
 * object. parse hands the reply object to MarkBlock.parseJson.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.MarkBlock;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkIndentifyGetInfoRequest extends PureJSONRequest<MarkBlock> {
    private static final String TAG = "LinkIndentifyGetInfoReq";

    public LinkIndentifyGetInfoRequest(String link, Response.Listener<MarkBlock> listener) {
        // The URL is built once here, so a later change to Me.get().jobNo does not affect this
        // request; the link is concatenated exactly as given.
        super(UrlUtils.getDefaultServerUrl("thirdparty/link-identify/getInfo" + "?url=" + link + "&userId=" + Me.get().jobNo), listener);
    }

    @Override
    protected MarkBlock parse(String json) throws ParseException {
        // The MarkBlock is created before parsing, so a reply that is not a JSON object still
        // yields a MarkBlock instead of an error.
        MarkBlock markBlock = new MarkBlock();
        try {
            JSONObject result = new JSONObject(json);
            markBlock.parseJson(result);
        } catch (JSONException e) {
            boolean debug = YZJLog.debugEnabled;
        }
        return markBlock;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> haeder = super.getHeaders();
        return haeder;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }
}
