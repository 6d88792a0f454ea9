/*
 * Requests chat-record hits grouped by sender for a keyword and turns each returned sender into a
 * person-type SearchInfo. getPureJSON builds the body from word, page, count and a fixed extParam
 * searchType. parse reads hasMore and the list array, builds a PersonDetail from each entry's
 * person object, and passes it to DataListHelper.createPersonInfo with type 230. The constructor
 * passes a null listener to the base request.
 */
package com.galvonex.search.groupchat.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;
import com.galvonex.search.tools.DataListHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChatRecordHitRequest extends PureJSONRequest<SearchResultWrapper> {

    public String word;
    public int page;
    public int count;

    public SearchChatRecordHitRequest() {
        super(UrlUtils.getDefaultServerUrl("xuntong/ecLite/convers/text/searchByUser"), null);
    }

    @Override
    protected SearchResultWrapper parse(String responseResult) throws ParseException {
        SearchResultWrapper resultWrapper = new SearchResultWrapper();
        List<SearchInfo> list = new ArrayList<>();
        try {
            JSONObject resultObj = new JSONObject(responseResult);
            boolean hasMore = resultObj.optBoolean("hasMore", false);
            JSONArray jsonArray = resultObj.optJSONArray("list");
            // With no list array, the fresh wrapper is returned before infoList or hasMore is
            // assigned. An empty array instead stores an empty list.
            if (jsonArray == null) {
                return resultWrapper;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject chatObj = jsonArray.getJSONObject(i);
                JSONObject personObj = chatObj.optJSONObject("person");
                // Entries without a person object are skipped, so infoList can be shorter than the
                // list array.
                if (personObj != null) {
                    PersonDetail detail = new PersonDetail();
                    detail.id = personObj.optString("id");
                    detail.wbUserId = personObj.optString("wbUserId");
                    detail.photoUrl = personObj.optString("photoUrl");
                    detail.name = personObj.optString("name");
                    detail.oid = personObj.optString("oid");
                    // The server's orgName field is stored as department. optString returns "" for
                    // absent string fields, and optInt returns 0 for a missing status.
                    detail.department = personObj.optString("orgName");
                    detail.jobTitle = personObj.optString("jobTitle");
                    detail.status = personObj.optInt("status");
                    detail.orgFlagId = personObj.optString("orgFlagId");
                    detail.orgFlagName = personObj.optString("orgFlagName");
                    SearchInfo searchInfo = DataListHelper.createPersonInfo(detail, 230);
                    // numFound comes from the entry itself, not from the person object, and
                    // defaults to 0.
                    searchInfo.messageNumFound = chatObj.optInt("numFound", 0);
                    list.add(searchInfo);
                }
            }
            // Set only after the whole loop succeeds. An exception is reported to the caller as a
            // ParseException, and no partial list is stored.
            resultWrapper.infoList = list;
            resultWrapper.hasMore = hasMore;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return resultWrapper;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves word out of the body when it is null. page and count are always sent, as 0
        // if never set.
        json.putOpt("word", word);
        json.put("page", page);
        json.put("count", count);
        JSONObject extParam = new JSONObject();
        String searchTyoe = "searchByUserName";
        extParam.putOpt("searchType", searchTyoe);
        json.putOpt("extParam", extParam);
        return json.toString();
    }
}
