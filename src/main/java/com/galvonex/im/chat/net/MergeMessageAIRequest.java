package com.galvonex.im.chat.net;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the AI summary of a merged chat record; the reply body is kept as text.
 */
public class MergeMessageAIRequest extends PureJSONRequest<String> {

    private static final String MERGE_MESSAGE_AI = "msgassist/message/merge/aiSummary.json";
    private String mergeId;

    public MergeMessageAIRequest() {
        super(UrlUtils.getDefaultServerUrl(MERGE_MESSAGE_AI), null);
    }

    public void setMergeId(String mergeId) {
        this.mergeId = mergeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("mergeId", mergeId);
        return obj.toString();
    }

    @Override
    protected String parse(String str) throws ParseException {
        return str;
    }
}
