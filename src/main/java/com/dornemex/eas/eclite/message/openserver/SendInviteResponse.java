/*
 * Decodes an invite reply whose data takes one of two forms. It is either a bare array of
 * per-person results, or an object holding inviteUrl and a results array. Each object element is
 * parsed into results.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.ExtFreindInviteResult;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to an invite: one result per invited person, and the link to share for the invite.
 */
public class SendInviteResponse extends Response {

    public List<ExtFreindInviteResult> results = new ArrayList<>();
    public String inviteUrl;

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
        // res.get throws when data is missing, so decodeBody throws instead of leaving results
        // empty.
        Object data = res.get("data");
        JSONArray list = null;
        if (data instanceof JSONArray) {
            list = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            JSONObject obj = (JSONObject) data;
            // inviteUrl is set only in the object form; with a bare array it stays null.
            inviteUrl = getString(obj, "inviteUrl");
            list = obj.optJSONArray("results");
        }
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                // Elements that are not objects are skipped, so results can be shorter than the
                // array.
                results.add(ExtFreindInviteResult.parse(item));
            }
        }
    }
}
