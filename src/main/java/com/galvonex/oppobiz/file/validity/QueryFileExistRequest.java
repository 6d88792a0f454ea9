/*
 * Posts a batch of file ids with their send times to docrest/file/metas, with the open token in
 * the header, and returns the raw response as a JSONObject. setParams must be given a non-null
 * list before the body is built, because getPureJSON iterates over it directly.
 */
package com.galvonex.oppobiz.file.validity;

import android.util.Pair;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFileExistRequest extends PureJSONRequest<JSONObject> {
    private List<Pair<String, String>> list;

	@Override
	protected boolean needOpenTokenInHeader() {
		return true;
	}

	public QueryFileExistRequest(Response.Listener<JSONObject> listener) {
		super(UrlUtils.getNormalServerUrl("docrest/file/metas"), listener);
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}

	@Override
	protected JSONObject parse(String response) throws ParseException {
		// Malformed JSON yields null, which FileValidityDelegate reports as a null data list.
		JSONObject result = null;
		try {
			result = new JSONObject(response);
		} catch (JSONException ignore) {
		}
		return result;
	}

	public void setParams(List<Pair<String, String>> list) {
		this.list = list;
	}

	@Override
	public String getPureJSON() throws JSONException {
        // Each pair becomes {"fileId": first, "sendTime": second}, and all of them are wrapped in
        // {"params": [...]}.
        JSONArray params = new JSONArray();
        for (Pair<String, String> item : list) {
            JSONObject json = new JSONObject();
            json.put("fileId", item.first);
            json.put("sendTime", item.second);
            params.put(json);
        }
        JSONObject pureJSON = new JSONObject();
        pureJSON.put("params", params);
        return pureJSON.toString();
	}

}
