/*
 * Sends a schedule keyword search as a JSON body and turns the reply into a SearchResultWrapper of
 * schedule-typed SearchInfo rows. Callers set the keyword, user, page size, paging direction,
 * snapshot id and tokens through the setters before sending, since getPureJSON reads the fields as
 * they stand then. parse copies the paging direction into the result and splits the reply's
 * snapshot and tokens into previous and next ResultBackParams, which the caller passes back to
 * fetch the neighbouring page.
 */
package com.galvonex.search.schedule.remote;

import com.galvonex.common.util.GsonTools;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.ResultBackParams;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.entity.SearchScheduleResultBean;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程搜索: one page of the user's schedules that match the keyword. Pages are walked with the
 * snapshot id and the previous/next tokens that each response gives back.
 */
public class SearchScheduleRequest extends PureJSONRequest<SearchResultWrapper> {

    private String keyword;
    private String userId;
    private int pageSize;
    /**
     * Not sent to the server; it is only echoed into the parsed wrapper so the caller knows which
     * way this page was loaded.
     */
    private int loadingPagingDirection;
    private String snapshotId;
    private String previousToken;
    private String nextToken;

    public SearchScheduleRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("/gateway/schedule/search"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // JSONObject.put with a null value removes the key, so an unset keyword, snapshot or token
        // is left out of the body rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("keyword", keyword);
        json.put("userId", userId);
        json.put("pageSize", pageSize);
        json.put("snapshotId", snapshotId);
        json.put("previousToken", previousToken);
        json.put("nextToken", nextToken);
        return json.toString();
    }

    @Override
    protected SearchResultWrapper parse(String response) throws ParseException {
        SearchResultWrapper wrapper = new SearchResultWrapper();
        wrapper.infoList = new ArrayList<>();
        wrapper.loadingPagingDirection = loadingPagingDirection;
        try {
            JSONObject json = new JSONObject(response);
            wrapper.hasMore = json.optBoolean("hasMore");
            String snapshot = json.optString("snapshotId");
            // Both sides share the reply's snapshot id, but the previous params hold only the
            // previous token and the next params only the next token.
            wrapper.previousResultBackParams = new ResultBackParams(snapshot, json.optString("previousToken"), null);
            wrapper.nextResultBackParams = new ResultBackParams(snapshot, null, json.optString("nextToken"));
            JSONArray list = json.optJSONArray("list");
            // A reply without a list still yields a non-null, empty infoList, so callers can
            // iterate it without a null check.
            if (list != null) {
                for (SearchScheduleResultBean bean : GsonTools.fromJsonArray(list.toString(), SearchScheduleResultBean.class)) {
                    SearchInfo info = new SearchInfo();
                    info.setSearchType(SearchInfo.SEARCHTYPE_SCHEDULE);
                    info.setSearchScheduleResultBean(bean);
                    wrapper.infoList.add(info);
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return wrapper;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLoadingPagingDirection(int loadingPagingDirection) {
        this.loadingPagingDirection = loadingPagingDirection;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public void setPreviousToken(String previousToken) {
        this.previousToken = previousToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }
}
