/*
 * Searches chat records grouped by conversation for a keyword and returns them as SearchInfo items
 * tagged searchType 220. The body carries count, page and word, plus an optional sender, date
 * range and a sender filter in extParam, and the openToken header is added to the base headers.
 * parse reads hasMore, decodes the list array with the skip-manager Gson into SearchInfo objects,
 * and copies them into the result list. The constructor passes a null listener to the base
 * request.
 */
package com.galvonex.search.groupchat.model.remote;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.tools.GsonBuilders;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChatRecordRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word;
    public int page;
    public int count;
    public String senderId;
    public String startDate;
    public String endDate;


    public String personId;

    public SearchChatRecordRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/text/searchByGroup"), null);
    }

    @SuppressLint("CheckResult")
    @Override
    protected SearchResultWrapper parse(String responseResult) throws ParseException {
        SearchResultWrapper resultWrapper = new SearchResultWrapper();
        final List<SearchInfo> list = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(responseResult);
            boolean hasMore = resultObj.optBoolean("hasMore", false);
            JSONArray jsonArray = resultObj.optJSONArray("list");
            // An absent or empty list array, or a decode that yields no items, leaves infoList as
            // an empty list rather than null.
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = GsonBuilders.getSkipManagerGson();
                String data = jsonArray.toString();
                List<SearchInfo> searchInfos = GsonTools.jsonToList(gson, data, SearchInfo.class);
                if (searchInfos != null && !searchInfos.isEmpty()) {
                    // No scheduler is given, so the subscription runs synchronously on the calling
                    // thread and the list is complete before infoList is assigned below. The list
                    // is final so that the inner Consumer can add to it.
                    Observable.fromIterable(searchInfos)
                            .subscribe(new Consumer<SearchInfo>() {
                                @Override
                                public void accept(SearchInfo info) throws Exception {
                                    info.searchType = 220;
                                    list.add(info);
                                }
                            });
                }
            }
            // Reached only when nothing above throws. An exception is reported to the caller as a
            // ParseException.
            resultWrapper.infoList = list;
            resultWrapper.hasMore = hasMore;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return resultWrapper;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The token is read from AppSPConfigModule on each getHeaders call, so a changed token
        // applies to the next request.
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // count and page are primitives, so they are always sent, as 0 if unset. putOpt drops word
        // when it is null.
        json.putOpt("count", count).putOpt("page", page).putOpt("word", word);

        if (!TextUtils.isEmpty(senderId)) {
            json.putOpt("senderId", senderId);
        }

        // Both dates must be non-empty for either to be sent.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            json.putOpt("startDate", startDate);
            json.putOpt("endDate", endDate);
        }
        // extParam appears only when a personId is set, and then carries it as senderId, alongside
        // any top-level senderId.
        if (!TextUtils.isEmpty(personId)) {
            JSONObject extParam = new JSONObject();
            String searchTyoe = "searchByUserName";
            extParam.putOpt("searchType", searchTyoe);
            extParam.putOpt("senderId", personId);
            json.putOpt("extParam", extParam);
        }
        YZJLog.debug("asos", "SearchChatRecordRequest getPureJSON: " + json.toString());
        return json.toString();
    }
}
