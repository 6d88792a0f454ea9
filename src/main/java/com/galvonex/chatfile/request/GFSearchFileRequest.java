/*
 * Sends a file search within a group as a raw JSON body and maps the reply into a GFSearchResult.
 * The caller passes the body JSON to the constructor. It also calls setCurrentPage and
 * setNeedResetAll before the request runs, because parse stamps both values onto the result it
 * returns. Page 0 and false are used if the setters are never called. The body and the raw reply
 * are both written to the error log.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.GsonBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class GFSearchFileRequest extends PureJSONRequest<GFSearchResult> {

    private JSONObject mParamObj;
    private int mCurrentPage;
    private boolean mNeedResetAll;

    @Override
    protected GFSearchResult parse(String jsonStr) throws ParseException {
        try {
            // A null or empty body gives a null result rather than an error, so listeners must
            // handle null.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            } else {
                // Round-trips the text through JSONObject, so malformed JSON fails here and is
                // wrapped in the ParseException below. Gson then reads the re-serialized text.
                JSONObject jobj = new JSONObject(jsonStr);
                jsonStr = jobj.toString();
            }

            Gson gson = GsonBuilders.getGroupFileGson();
            GFSearchResult result = gson.fromJson(jsonStr, GFSearchResult.class);

            YZJLog.error(getClass().getSimpleName(), "search result:" + jsonStr);

            // Paging state comes from this request, not the server reply, so the result reports
            // the page and reset flag that were asked for.
            result.curPage = mCurrentPage;
            result.needResetAll = mNeedResetAll;
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }

    }

    public GFSearchFileRequest(Response.Listener<GFSearchResult> listener, JSONObject paramObj) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"), listener);
        mParamObj = paramObj;
    }

    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.error("GFSearchFileRequest", "GFSearchFileRequest getPureJSON: " + mParamObj.toString());
        return mParamObj.toString();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setNeedResetAll(boolean needResetAll) {
        mNeedResetAll = needResetAll;
    }
}
