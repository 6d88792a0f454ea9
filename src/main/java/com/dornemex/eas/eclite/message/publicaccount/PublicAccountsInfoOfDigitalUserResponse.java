/*
 * Decodes person entries whose "data" is either an object holding "list" or a bare array. Each
 * entry becomes a PersonInfo. For entries flagged digitalUser, a JSON string in digitalUserDesc is
 * parsed to fill profile fields, one org entry, phone and email login contacts, and a supervisor.
 * personInfos stays null unless at least one entry exists.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import android.text.TextUtils;

import com.melvenix.android.domain.AssignLeaderBean;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.model.tools.JsonGetter;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.account.login.LoginContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountsInfoOfDigitalUserResponse extends Response{
    public List<PersonInfo> personInfos;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        Object object = null;
        try {
            // json.get throws JSONException for a missing key; the empty catch leaves object null,
            // which leads to the early return below.
            object = json.get("data");
        } catch (JSONException e) {}

        JSONArray array = null;
        if (object instanceof JSONObject) {
            JSONObject jo = (JSONObject) object;
            array = jo.optJSONArray("list");
        } else if (object instanceof JSONArray) {
            array = (JSONArray) object;
        } else {
            return;
        }

        // For an empty array personInfos stays null rather than becoming an empty list, so readers
        // must check for null.
        if (array == null || array.length() <= 0)
            return;

        personInfos = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject json1 = array.optJSONObject(i);
            PersonInfo personInfo = new PersonInfo(json1);
            // Only entries flagged digitalUser are enriched from the nested digitalUserDesc
            // string.
            if (JsonGetter.getBoolean(json1, "digitalUser")) {
            	String digitalUserDesc = json1.optString("digitalUserDesc");
            	fillDigitalUserInfo(personInfo, digitalUserDesc);
            }
            personInfos.add(personInfo);
        }
    }

    /**
     * Any JSONException abandons the remaining steps.
     * Fields assigned before it stay set.
     */
    private void fillDigitalUserInfo(PersonInfo personInfo, String digitalUserDesc) {
    	
    	// A null or empty description leaves the PersonInfo as its constructor built it.
    	if (TextUtils.isEmpty(digitalUserDesc)) {
    		return;
    	}
    	
    	try {
			JSONObject json = new JSONObject(digitalUserDesc);
			personInfo.jobNo = json.optString("jobNo");
			personInfo.department = json.optString("department");
			personInfo.fulldepartment = json.optString("fulldepartment");
			personInfo.jobTitle = json.optString("jobTitle");
			// Source keys are renamed here: "workPlace" fills station and "phoneNo" fills
			// defaultPhone.
			personInfo.station = json.optString("workPlace");
            personInfo.email = json.optString("email");
			personInfo.defaultPhone = json.optString("phoneNo");
			personInfo.gender = json.optInt("gender");
    		String supervisor = json.optString("supervisor");

			// One org entry is built when either jobNo or department is non-empty, with an empty
			// orgId. For example, jobNo "A1" with no department gives an org whose orgName is "".
			if (!TextUtils.isEmpty(personInfo.jobNo) || !TextUtils.isEmpty(personInfo.department)) {
				PersonOrgInfo personOrgInfo = new PersonOrgInfo();
				personOrgInfo.orgId = "";
				personOrgInfo.jobTitle = personInfo.jobTitle;
				personOrgInfo.orgName = personInfo.department;
				personInfo.mPersonOrgInfo = new ArrayList<PersonOrgInfo>();
				personInfo.mPersonOrgInfo.add(personOrgInfo);
			}

			// The contact list is replaced even when both phone and email are empty, so any
			// contacts set earlier are dropped.
			personInfo.mLoginContacts = new ArrayList<>();
			if (!TextUtils.isEmpty(personInfo.defaultPhone)) {
                LoginContact phone = new LoginContact();
                phone.type= "P";
                phone.name= LoginContact.PhoneItem.MOBILE;
                phone.value=personInfo.defaultPhone;
                personInfo.mLoginContacts.add(phone);
            }
            if (!TextUtils.isEmpty(personInfo.email)) {
                LoginContact email = new LoginContact();
                email.type= "E";
                email.name= LoginContact.EmailItem.EMAIL;
                email.value=personInfo.email;
                personInfo.mLoginContacts.add(email);
            }

			// The leader list is also replaced; a non-empty supervisor adds one entry holding only
			// its name.
			personInfo.assignLeaderList = new ArrayList<>();
    		if (!TextUtils.isEmpty(supervisor)) {
				AssignLeaderBean bean = new AssignLeaderBean();
				bean.personName = supervisor;
				personInfo.assignLeaderList.add(bean);
			}

		} catch (JSONException e) {}
	}
    
}
