/*
 * Sends a JSON body to docrest/file/updateExpires that sets one expiry value for a list of files,
 * with the open token in the header. setParams must run before getPureJSON builds the body. The
 * raw response is parsed into a JSONObject for the caller to inspect.
 */
package com.galvonex.oppobiz.file.validity;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpireUpdateRequest extends PureJSONRequest<JSONObject> {

    private List<String> mFileIds;
    private long mExpireTime;

    ExpireUpdateRequest(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getNormalServerUrl("docrest/file/updateExpires"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null or empty id list still sends an empty array. Example: ids a and b with expireTime
        // 86400 give {"fileIds":["a","b"],"expires":"86400"}.
        JSONArray ids = new JSONArray();
        if (!AndroidUtils.isCollectionEmpty(mFileIds)) {
            for (String fileId : mFileIds) {
                ids.put(fileId);
            }
        }
        JSONObject pureJSON = new JSONObject();
        pureJSON.put("fileIds", ids);
        // The expiry is sent as a string, not as a JSON number.
        pureJSON.put("expires", String.valueOf(mExpireTime));
        return pureJSON.toString();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        // Malformed JSON yields null instead of a ParseException, so listeners must handle a null
        // result.
        JSONObject result = null;
        try {
            result = new JSONObject(response);
        } catch (JSONException ignore) {
        }
        return result;
    }

    public void setParams(List<String> fileIds, long expireTime) {
        mFileIds = fileIds;
        mExpireTime = expireTime;
    }
}
