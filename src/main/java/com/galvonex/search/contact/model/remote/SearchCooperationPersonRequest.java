/*
 * Posts a cross-network person search to a link-space path and turns the reply into SearchInfo
 * results. The caller sets the public fields before sending. getPureJSON reads them and falls back
 * to the user's domain when networkId is empty. parse reads data.list, copies each JSON object
 * field by field into a new PersonDetail, builds results with type 130, and highlights names
 * against the same keyword. getHeaders adds the open token to the parent's headers.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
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
 * 跨网络联系人搜索
 */
public class SearchCooperationPersonRequest extends PureJSONRequest<SearchResultWrapper> {
    /**
     * When null or empty, the body uses RuntimeConfig.getUserDomain() instead.
     */
    public String networkId;
    /**
     * Pages start at 1 here, with 10 persons per page unless the caller changes count.
     */
    public int page = 1;
    public int count = 10;
    public String keyword;
    /**
     * Sent unchanged in the body; 0 unless the caller sets it.
     */
    public int includeSuspendedPerson = 0;

    public SearchCooperationPersonRequest(Response.Listener<SearchResultWrapper> listener) {
        super(UrlUtils.getDefaultServerUrl("linkspace/spaceUser/app/search"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppSPConfigModule.getInstance().getOpenToken());
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected SearchResultWrapper parse(String raw) throws ParseException {
        SearchResultWrapper totalWrapper = new SearchResultWrapper();
        List<SearchInfo> infoList = totalWrapper.infoList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(raw)) {
                return totalWrapper;
            }
            JSONObject jsonObject = new JSONObject(raw);
            final JSONObject dataObj = jsonObject.optJSONObject("data");
            // Persons sit under a "data" object; without it the result is empty and hasMore stays
            // at its default.
            if (dataObj == null) return totalWrapper;
            final boolean hasMore = dataObj.optBoolean("hasMore");
            final JSONArray personArray = dataObj.optJSONArray("list");
            if (personArray == null) {
                return totalWrapper;
            }
            for (int i = 0; i < personArray.length(); i++) {
                // getJSONObject throws for an element that is not an object; the catch then
                // returns the persons added before it, with hasMore unset.
                final JSONObject obj = personArray.getJSONObject(i);
                PersonDetail person = new PersonDetail();
                // optString yields "" for missing keys, so absent fields become empty strings, and
                // optInt gives status 0.
                person.wbUserId = obj.optString("wbUserId");
                // The id starts as wbUserId plus the shared suffix, e.g. "w1" becomes "w1"
                // followed by PERSON_ID_SUFFIX, and is replaced below for the current network.
                person.id = person.wbUserId + YzjFoundationConstants.PERSON_ID_SUFFIX;
                person.userId = obj.optString("personId");
                person.name = obj.optString("name");
                person.eid = obj.optString("eid");
                person.status = obj.optInt("status");
                person.photoUrl = obj.optString("photoUrl");
                person.department = obj.optString("department");
                person.jobTitle = obj.optString("jobTitle");
                person.spaceId = obj.optString("spaceId");
                person.oid = obj.optString("oid");
                person.setOpenId(obj.optString("openId"));
                // persons of the current network keep their own person id
                if (TextUtils.equals(person.eid, Me.get().open_eid)) {
                    person.id = obj.optString("personId");
                }
                SearchInfo searchInfo = DataListHelper.createPersonInfo(person, 130);
                // Highlighting needs both a non-empty name and a non-empty keyword.
                if (!TextUtils.isEmpty(person.name) && !TextUtils.isEmpty(keyword)) {
                    searchInfo.titleHighlight = PinYinMatchUtilKt.highlightPinYinMatch(person.name, keyword);
                }
                infoList.add(searchInfo);
            }
            // Assigned only once the whole list is parsed, so a partial result never reports more
            // pages.
            totalWrapper.hasMore = hasMore;
        } catch (Exception e) {
            // a malformed response yields what was parsed so far
        }
        return totalWrapper;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        // putOpt leaves out null values, so a null keyword or a null current-user id is omitted
        // from the body rather than sent.
        jsonBody.putOpt("networkId", TextUtils.isEmpty(networkId) ? RuntimeConfig.getUserDomain() : networkId)
                .putOpt("personId", Me.get().id)
                .putOpt("keyword", keyword)
                .putOpt("page", page)
                .putOpt("count", count)
                .putOpt("includeSuspendedPerson", includeSuspendedPerson);
        YZJLog.error("asos", "SearchCooperationPersonRequest getPureJSON: " + jsonBody.toString());
        return jsonBody.toString();
    }
}
