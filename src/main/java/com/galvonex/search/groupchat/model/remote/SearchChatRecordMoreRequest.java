/*
 * Searches message text inside one group and returns the matches as SearchInfo items tagged
 * searchType 35. getPureJSON sends word, page, count and groupId, and adds sender, date range and
 * a sender filter only when they are set. parse hands the whole response to the message-search
 * Gson from GsonBuilders and then retags every item.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.tools.GsonBuilders;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChatRecordMoreRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word;
    public String groupId;
    public String senderId;
    /**
     * Defaults ask for page 1 with 10 results unless the caller changes them.
     */
    public int page = 1;
    public int count = 10;
    public String startDate;
    public String endDate;


    public String personId;

    public SearchChatRecordMoreRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), listener);
    }

    @Override
    protected SearchResultWrapper parse(String responseResult) throws ParseException {
        SearchResultWrapper resultWrapper = new SearchResultWrapper();
        try {
            if (TextUtils.isEmpty(responseResult)) {
                return resultWrapper;
            }
            // Parsing into a JSONObject first makes invalid JSON fail here as a ParseException
            // before Gson runs. Gson then reads the re-serialized text.
            JSONObject object = new JSONObject(responseResult);
            String content = object.toString();
            Gson gson = GsonBuilders.getSearchMsgGson();
            resultWrapper = gson.fromJson(content, SearchResultWrapper.class);
            for (SearchInfo info : resultWrapper.infoList) {
                // Overwrites whatever searchType the Gson adapters produced, so every returned
                // item carries 35.
                info.searchType = 35;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return resultWrapper;

    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("word", word);
        json.put("page", page);
        json.put("count", count);
        json.putOpt("groupId", groupId);
        if (!TextUtils.isEmpty(senderId)) {
            json.putOpt("senderId", senderId);
        }
        // Dates are sent only as a pair. If either is empty, neither goes into the body.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            json.putOpt("startDate", startDate);
            json.putOpt("endDate", endDate);
        }

        // personId goes into extParam as senderId, separate from the top-level senderId, so both
        // filters can be sent at once with different values.
        if (!TextUtils.isEmpty(personId)) {
            JSONObject extParam = new JSONObject();
            String searchTyoe = "searchByUserName";
            extParam.putOpt("searchType", searchTyoe);
            extParam.putOpt("senderId", personId);
            json.putOpt("extParam", extParam);
        }
        YZJLog.debug("asos", "SearchChatRecordMoreRequest getPureJSON : " + json.toString());
        return json.toString();
    }
}
