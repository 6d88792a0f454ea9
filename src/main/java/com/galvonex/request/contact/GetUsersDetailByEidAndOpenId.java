/*
 * Requests contact details for many eid and open id pairs in one POST, keeping each distinct pair
 * only once, and parses the whole reply as a single JSON object. setOpenIdsParams pairs each open
 * id with Me.get().open_eid, and setPersonParams takes both values from each RelatedPerson. Both
 * setters feed one shared set, so calls can be mixed and repeated before dispatch.
 * handleRawResultData returns true.
 */
package com.galvonex.request.contact;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过eid和openId获取联系人信息
 * <p>
 * 参数：json，重复的eid和openId组合只保留一次
 * 返回：json
 */
public class GetUsersDetailByEidAndOpenId extends PureJSONRequest<JSONObject> {

    private static final String TAG = "GetUsersDetailByEidAndOpenId";


    public GetUsersDetailByEidAndOpenId(Response.Listener<JSONObject> listener) {
        super(UrlUtils.getDefaultServerUrl("/contact-service/client/contact/user/list-by-eid-openId"), listener);
    }

    /**
     * Pairs are stored as their JSON text, and both setters put openId before eid. Equal values
     * therefore produce equal strings, and the set keeps just one of them. A HashSet gives no
     * fixed order to the array that is sent.
     */
    private final Set<String> uniqueJsonStrings = new HashSet<>();


    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // The reply must be a single JSON object. Any other text becomes a ParseException.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        YZJLog.logSilent(TAG, "getPureJSON " + uniqueJsonStrings);
        // Set.toString joins the stored JSON strings inside brackets with ", ", so two pairs go
        // out as [{"openId":"o1","eid":"e1"}, {"openId":"o2","eid":"e1"}]. An empty set sends [].
        return uniqueJsonStrings.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    public void setOpenIdsParams(List<String> openIds) {
        // Null or empty input leaves the set as it was; it does not clear it.
        if (null == openIds || openIds.isEmpty()) {
            return;
        }
        for (String openId : openIds) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openId", openId);
                jsonObject.put("eid", Me.get().open_eid);
                final String convertToString = jsonObject.toString();
                // For example, open ids ["o1","o1"] yield the same string twice, so only one entry
                // is stored.
                if (!uniqueJsonStrings.contains(convertToString)) {
                    uniqueJsonStrings.add(convertToString);
                }
            } catch (JSONException e) {
                YZJLog.error(TAG, e.toString());
            }
        }
    }

    public void setPersonParams(List<RelatedPerson> members) {
        if (null == members || members.isEmpty()) {
            return;
        }
        for (RelatedPerson m : members) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Each member supplies its own eid, so the same open id under two different eids
                // gives two separate pairs.
                jsonObject.put("openId", m.openId);
                jsonObject.put("eid", m.eid);
                final String convertToString = jsonObject.toString();
                if(!uniqueJsonStrings.contains(convertToString)) {
                    uniqueJsonStrings.add(convertToString);
                }
            } catch (JSONException e) {
                YZJLog.error(TAG, e.toString());
            }
        }
    }

}
