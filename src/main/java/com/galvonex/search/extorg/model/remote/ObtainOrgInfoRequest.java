/*
 * Requests the members and external organizations of one organization in a space and turns the
 * reply into a single result list. Each userInfo entry becomes a person item with search type 130
 * and each orgInfo entry an organization item with search type 510, with people placed first. Any
 * parsing failure is logged and yields an empty result instead of an error.
 */
package com.galvonex.search.extorg.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.GsonTools;
import com.galvonex.core.YzjFoundationConstants;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtainOrgInfoRequest extends Request<SearchResultWrapper> {
    private static final String TAG = "ObtainOrgInfoRequest";

    @Override
    protected SearchResultWrapper parse(String json) throws ParseException {
        YZJLog.logSilent(TAG, "result = " + json);
        SearchResultWrapper resultWrapper = new SearchResultWrapper();
        // Fails as a whole: a missing userInfo or orgInfo key, or an array element that is not an
        // object, throws before infoList is assigned. People already converted are then discarded,
        // and infoList stays the empty default. count and hasMore are never set here.
        try {
            JSONObject result = new JSONObject(json);
            JSONArray userInfoJsonArray = result.getJSONArray("userInfo");
            List<SearchInfo> searchInfos = convertSearchInfoListOfPersonDetail(userInfoJsonArray);
            List<SearchInfo> searchInfoOfExtOrgInfos = new ArrayList<>(searchInfos);

            // getString returns the array's JSON text, which GsonTools then turns into ExtOrgInfo
            // objects.
            String orgInfoJson = result.getString("orgInfo");
            List<ExtOrgInfo> extOrgInfos = GsonTools.fromJsonToList(orgInfoJson, ExtOrgInfo.class);
            // A null or empty organization list adds nothing, leaving only the people.
            if (extOrgInfos != null && extOrgInfos.size() > 0) {
                List<SearchInfo> infos = new ArrayList<>();
                for (ExtOrgInfo e : extOrgInfos) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setSearchType(510);
                    searchInfo.setExtOrgInfo(e);
                    infos.add(searchInfo);
                }
                searchInfoOfExtOrgInfos.addAll(infos);
            }

            resultWrapper.infoList = searchInfoOfExtOrgInfos;
        } catch (Exception e) {
            YZJLog.logSilent(TAG, "parse error = " + e);
        }
        return resultWrapper;
    }

    public ObtainOrgInfoRequest(String orgId,
                                String orgInfoId,
                                String spaceId,
                                Response.Listener<SearchResultWrapper> listener) {
        // Passes method code 0 and a URL with the three ids formatted in as query values;
        // String.format writes a null id as the text null.
        super(
                0,
                UrlUtils.getDefaultServerUrl(
                        String.format("linkspace/spacePartner/v2/getUserOrgInfoByOrgId?orgId=%s&orgInfoId=%s&spaceId=%s",
                                orgId,
                                orgInfoId,
                                spaceId)),
                listener
        );
    }


    /**
     * 把userInfo返回的字段数据转成SearchInfo列表返回
     */
    private List<SearchInfo> convertSearchInfoListOfPersonDetail(JSONArray userInfoJsonArray) throws JSONException {
        List<SearchInfo> infoList = new ArrayList<>();

        int CurUserInfoJsonArrayLength = userInfoJsonArray.length();
        for (int i = 0; i < CurUserInfoJsonArrayLength; i++) {
            JSONObject userInfoJsonObject = userInfoJsonArray.getJSONObject(i);
            PersonDetail person = new PersonDetail();
            // Missing keys read as empty strings and a missing status as 0; the id is wbUserId
            // plus the external user suffix, so a missing wbUserId leaves only the suffix.
            person.id = userInfoJsonObject.optString("wbUserId") + YzjFoundationConstants.EXT_USER_ID_SUFFIX;
            person.photoUrl = userInfoJsonObject.optString("photoUrl");
            person.name = userInfoJsonObject.optString("name");
            person.userName = userInfoJsonObject.optString("userName");
            person.department = userInfoJsonObject.optString("department");
            person.status = userInfoJsonObject.optInt("status");
            person.eid = userInfoJsonObject.optString("eid");
            person.company_name = userInfoJsonObject.optString("companyName");

            SearchInfo searchInfo = new SearchInfo();
            // Each person item gets type 130, so it sorts by that code's display position.
            searchInfo.setSearchType(130);
            searchInfo.person = person;
            infoList.add(searchInfo);
        }

        return infoList;
    }
}
