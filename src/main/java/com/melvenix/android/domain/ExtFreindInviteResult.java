package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The outcome of inviting one person: whether it succeeded, the invited person's external id and,
 * when the server knows the person, their data.
 */
public class ExtFreindInviteResult implements Serializable {

    public boolean success;
    public String extId;
    public PersonInfo personInfo;

    public static ExtFreindInviteResult parse(JSONObject json) {
        ExtFreindInviteResult result = new ExtFreindInviteResult();
        result.success = json.optBoolean("success");
        result.extId = json.optString("extId");
        JSONObject person = json.optJSONObject("personInfo");
        if (person != null) {
            result.personInfo = new PersonInfo(person);
        }
        return result;
    }
}
