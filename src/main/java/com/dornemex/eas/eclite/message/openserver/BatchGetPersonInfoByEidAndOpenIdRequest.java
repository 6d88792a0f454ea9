package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.cooperation.present.ComUserIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks persons up by the company (eid) and open id they have there, which is how persons of other
 * companies are known. The body is the JSON array of {eid, openId} pairs, each pair once.
 */
public class BatchGetPersonInfoByEidAndOpenIdRequest extends RequsetWithAppkeyAndSignature {

    private final JSONArray users = new JSONArray();

    public BatchGetPersonInfoByEidAndOpenIdRequest(ComUserIds ids) {
        this(Collections.singletonList(ids));
    }

    public BatchGetPersonInfoByEidAndOpenIdRequest(List<ComUserIds> ids) {
        super();
        for (ComUserIds id : ids) {
            if (id != null) {
                add(id.getEid(), id.getOpenId());
            }
        }
    }

    private BatchGetPersonInfoByEidAndOpenIdRequest(List<PersonDetail> persons, String eid) {
        super();
        for (PersonDetail person : persons) {
            if (person != null) {
                add(TextUtils.isEmpty(person.eid) ? eid : person.eid, person.getOpenId());
            }
        }
    }

    private void add(String eid, String openId) {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        JSONObject pair = new JSONObject();
        try {
            pair.put("eid", eid);
            pair.put("openId", openId);
        } catch (JSONException e) {
            return;
        }
        String text = pair.toString();
        for (int i = 0; i < users.length(); i++) {
            if (text.equals(users.optString(i))) {
                return;
            }
        }
        users.put(pair);
    }

    boolean isEmpty() {
        return users.length() == 0;
    }

    @Override
    public void initialize() {
        setTypeAndPath(3, "/contact-service/client/contact/user/list-by-eid-openId");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject();
    }

    @Override
    public String getStringBody() throws Exception {
        return users.toString();
    }

    /**
     * Looks up, on the calling thread, the persons of ids (person ids of the user's company) and
     * the persons given (by eid and open id; eid stands in for a person without one, the user's
     * company when null). The lookups that had something to ask are answered in that order.
     */
    public static List<PersonsByIdsResponse> requestSync(JSONArray ids, List<PersonDetail> persons, String eid) {
        List<PersonsByIdsResponse> responses = new ArrayList<>();
        if (ids != null && ids.length() > 0) {
            PersonsByIdsRequest request = new PersonsByIdsRequest();
            request.ids = ids.toString();
            PersonsByIdsResponse response = new PersonsByIdsResponse();
            HttpRemoter.request(request, response);
            responses.add(response);
        }
        if (persons != null && !persons.isEmpty()) {
            BatchGetPersonInfoByEidAndOpenIdRequest request = new BatchGetPersonInfoByEidAndOpenIdRequest(
                    persons, eid != null ? eid : Me.get().open_eid);
            if (!request.isEmpty()) {
                BatchGetPersonInfoByEidAndOpenIdResponse response = new BatchGetPersonInfoByEidAndOpenIdResponse();
                HttpRemoter.request(request, response);
                responses.add(response);
            }
        }
        return responses;
    }

    public static List<PersonsByIdsResponse> fetchByComUserIds(List<ComUserIds> ids) {
        List<PersonsByIdsResponse> responses = new ArrayList<>();
        BatchGetPersonInfoByEidAndOpenIdRequest request = new BatchGetPersonInfoByEidAndOpenIdRequest(ids);
        if (!request.isEmpty()) {
            BatchGetPersonInfoByEidAndOpenIdResponse response = new BatchGetPersonInfoByEidAndOpenIdResponse();
            HttpRemoter.request(request, response);
            responses.add(response);
        }
        return responses;
    }

    /**
     * The same lookup in the background; the callback gets the response (a PersonsByIdsResponse) on
     * the main thread: of the persons when any are given, else of the ids.
     */
    public static void sendRequest(JSONArray ids, List<PersonDetail> persons, AsynCallback<Response> callback) {
        if (persons != null && !persons.isEmpty()) {
            NetInterface.executeAsync(new BatchGetPersonInfoByEidAndOpenIdRequest(persons, Me.get().open_eid),
                    new BatchGetPersonInfoByEidAndOpenIdResponse(), callback);
        } else {
            PersonsByIdsRequest request = new PersonsByIdsRequest();
            request.ids = ids != null ? ids.toString() : "[]";
            NetInterface.executeAsync(request, new PersonsByIdsResponse(), callback);
        }
    }
}
