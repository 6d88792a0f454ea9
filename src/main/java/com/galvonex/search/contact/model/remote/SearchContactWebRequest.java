/*
 * Builds a contact search that posts a JSON body to a fixed search path on the default server, and
 * turns the reply into SearchInfo results. getPureJSON writes the body from the
 * SearchRequestParamWrapper given through setParamWrapper. getHeaders adds an app key and, when
 * the runtime service can be found, a signature. parse maps the returned person list through
 * DataListHelper and highlights each name against the keyword. The search type fixed in the
 * constructor shapes both the body and every parsed result, and setParamWrapper must be called
 * before sending because getPureJSON and parse both read the wrapper.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchRequestParamWrapper;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.tools.DataListHelper;
import com.galvonex.search.tools.PinYinMatchUtilKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人搜索
 */
public class SearchContactWebRequest extends PureJSONRequest<SearchResultWrapper> {

    /**
     * Relative path, which every constructor but the third resolves against the default server
     * through UrlUtils.
     */
    private static final String searchContactsUrl = "/user-search-service/user/search";

    private SearchRequestParamWrapper paramWrapper;
    protected String error = "";
    /**
     * Defaults to 120 in the one-argument constructor; 110 turns recentFirst on in the body, and
     * every value is passed to DataListHelper.createPersonInfo for each parsed person.
     */
    private int searchType;

    public void setParamWrapper(SearchRequestParamWrapper paramWrapper) {
        this.paramWrapper = paramWrapper;
    }

    public SearchContactWebRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl(searchContactsUrl), listener);
        this.searchType = 120;
    }

    public SearchContactWebRequest(int searchType, Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl(searchContactsUrl), listener);
        this.searchType = searchType;
    }

    /**
     * Lets a caller target another path on the same default server while keeping this body and
     * parsing.
     */
    public SearchContactWebRequest(String url, int searchType, Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl(url), listener);
        this.searchType = searchType;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The parent's header map is extended in place and the same map is returned.
        final Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");

        // The signature header is added only when the service lookup returns non-null; otherwise
        // the request carries just the app key.
        IRuntimeService runtimeService = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        if (runtimeService != null) {
            headers.put("signature", runtimeService.headerSignature());
        }
        return headers;
    }

    @Override
    protected SearchResultWrapper parse(String raw) throws ParseException {
        SearchResultWrapper totalWrapper = new SearchResultWrapper();
        totalWrapper.infoList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(raw)) {
                return totalWrapper;
            }
            JSONObject jsonObject = new JSONObject(raw);
            final boolean hasMore = jsonObject.optBoolean("hasMore");
            JSONArray personArray = jsonObject.optJSONArray("list");
            // A missing or non-array "list" gives an empty infoList with hasMore left at its
            // default.
            if (personArray == null) {
                return totalWrapper;
            }
            // The array is serialized back to text so Gson can map each element to a PersonDetail.
            List<PersonDetail> nExtPersonDetails = GsonTools.fromJsonArray(personArray.toString(), PersonDetail.class);
            if (nExtPersonDetails != null && nExtPersonDetails.size() > 0) {
                for (PersonDetail person : nExtPersonDetails) {
                    SearchInfo searchInfo = DataListHelper.createPersonInfo(person, searchType);
                    // Copies userId into an empty wbUserId, e.g. userId "u1" with wbUserId "" ends
                    // as wbUserId "u1"; a non-empty wbUserId is kept.
                    if (searchInfo.person != null && TextUtils.isEmpty(searchInfo.person.wbUserId) && !TextUtils.isEmpty(searchInfo.person.userId)) {
                        searchInfo.person.wbUserId = searchInfo.person.userId;
                    }
                    if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name) &&
                            !TextUtils.isEmpty(paramWrapper.keyword)) {
                        // Highlighting runs only when both the name and the keyword are non-empty.
                        searchInfo.titleHighlight = PinYinMatchUtilKt.highlightPinYinMatch(searchInfo.person.name, paramWrapper.keyword);
                    }
                    totalWrapper.infoList.add(searchInfo);
                }
            }

            // Set only after every person is processed, so if the loop throws, the wrapper keeps
            // the entries already added and hasMore stays at its default.
            totalWrapper.hasMore = hasMore;
        } catch (Exception e) {
            // a malformed response yields what was parsed so far
        }
        return totalWrapper;
    }

    @Override
    @WorkerThread
    protected boolean handleRawResultData() {
        return false;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // When extParam is present, that same object is filled and sent, so the keys below
        // overwrite any same-named keys the caller put in it.
        JSONObject memberReq = paramWrapper.extParam != null ? paramWrapper.extParam : new JSONObject();
        memberReq.put("word", paramWrapper.keyword);
        memberReq.put("eid", Me.get().open_eid);
        // begin and count go out as strings, e.g. page 2 and pageSize 20 become "2" and "20".
        memberReq.put("begin", "" + paramWrapper.page);
        memberReq.put("count", "" + paramWrapper.pageSize);
        if (paramWrapper.orgId != null) {
            memberReq.put("orgId", paramWrapper.orgId);
        }
        // Only type 110 asks for recent contacts first; every other type sends false.
        if (searchType == 110) {
            memberReq.put("recentFirst", true);

        } else {
            memberReq.put("recentFirst", false);
        }
        // space is sent as true for every search type.
        memberReq.put("space", true);
        YZJLog.error("asos", "SearchContactWebRequest getPureJSON: " + memberReq.toString());
        return memberReq.toString();
    }

}
