/*
 * Sends an email search to the server as a JSON body and turns the reply into a
 * SearchResultWrapper of email-type SearchInfo items. Callers set keyword, paging cursor, page
 * size and optionally the search type before the request goes out, since getPureJSON reads these
 * fields when building the body. The reply's nextUrl is kept as the next paging parameter, so
 * passing it back through setNextUrl fetches the following page.
 */
package com.galvonex.search.email.remote;

import android.util.Log;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.ResultBackParams;
import com.galvonex.search.email.bean.EmailItemInfo;
import com.galvonex.search.email.bean.EmailItemInfoJsonTransfer;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEmailRequest extends PureJSONRequest<SearchResultWrapper> {
    private static final String TAG = SearchEmailRequest.class.getSimpleName();

    private String keyWord;
    private String nextUrl;
    private int pageSize;

    /**
     * Defaults to "ALL" when setSearchType is never called.
     */
    private String searchType = "ALL";

    public SearchEmailRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("gateway/mail-office365-exchange/system/message/search"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A keyWord or nextUrl still null is left out of the body, as JSONObject.put with a null
        // value removes the key; an unset pageSize is sent as 0.
        jsonObject.put("searchType", searchType);
        jsonObject.put("keyWord", keyWord);
        jsonObject.put("nextUrl", nextUrl);
        jsonObject.put("pageSize", pageSize);

        return jsonObject.toString();
    }

    @Override
    protected SearchResultWrapper parse(String response) throws ParseException {
        SearchResultWrapper wrapper = new SearchResultWrapper();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // count comes from the reply's pageSize field, not from the number of parsed items,
            // and is 0 when the field is missing.
            wrapper.count = jsonObject.optInt("pageSize");
            wrapper.hasMore = jsonObject.optBoolean("more");
            wrapper.nextResultBackParams = new ResultBackParams();
            // optString yields an empty string when nextUrl is absent.
            wrapper.nextResultBackParams.setNextParam(jsonObject.optString("nextUrl"));

            List<SearchInfo> infoList = new ArrayList<>();
            SearchInfo info = null;

            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws when an element is not an object, which ends the whole
                    // parse in the catch below rather than skipping that entry.
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) continue;

                    EmailItemInfo email = EmailItemInfoJsonTransfer.fromJson(object);
                    // Entries the converter cannot turn into an EmailItemInfo are dropped, so
                    // infoList can be shorter than list.
                    if (email == null) continue;

                    info = new SearchInfo();
                    info.setSearchType(SearchInfo.SEARCHTYPE_EMAIL);

                    info.setEmailItemInfo(email);

                    infoList.add(info);
                }
            }

            // infoList is an empty list, not null, when the reply has no list.
            wrapper.infoList = infoList;
        } catch (JSONException e) {
            // On a JSON error the failure is logged and reported to the caller as a ParseException.
            YZJLog.error(TAG, "parse: " + Log.getStackTraceString(e));
            throw new ParseException(e);
        }
        return wrapper;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
