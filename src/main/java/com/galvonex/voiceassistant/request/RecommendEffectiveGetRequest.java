package com.galvonex.voiceassistant.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of the effective recommendations. The listener receives the reply as a raw
 * JSONObject.
 */
public class RecommendEffectiveGetRequest extends Request<JSONObject> {

    private final String primaryId;
    private final int page;
    private final int pageSize;

    // method 0: GET
    public RecommendEffectiveGetRequest(String primaryId, int page, int pageSize,
                                        Response.Listener<JSONObject> listener) {
        super(
            0,
            UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/recommend/effective"),
            listener
        );
        this.primaryId = primaryId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        if (TextUtils.isEmpty(rawData)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(rawData);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null primaryId is left out.
        if (primaryId != null) {
            params.put("primaryId", primaryId);
        }
        params.put("pageNum", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }
}
