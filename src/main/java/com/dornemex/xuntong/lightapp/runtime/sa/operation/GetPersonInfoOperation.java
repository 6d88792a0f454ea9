/*
 * Answers a JavaScript bridge request for the signed-in user's profile. It gathers values from Me,
 * UserPrefs and the locally stored company contacts into one JSON object and sends that object as
 * a success. A key is added only when its source value is non-empty, so callers must treat most
 * keys as possibly absent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.List;

import org.json.JSONObject;

public class GetPersonInfoOperation extends BaseJsMiddleOperation {

    public GetPersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // Both flags are set before any field is read. If building the JSON throws, dispose exits
        // with these flags already set and sendSuccess is never called.
        response.setSuccess(true);
        response.setFinished(true);
        JSONObject obj = new JSONObject();
        obj.put("email", Me.get().email);
        // putOpt skips the key when jobNo is null, while the checks below also skip empty strings.
        obj.putOpt("jobNo", Me.get().jobNo);
        // The next six fields are tested with length() rather than TextUtils.isEmpty, so this code
        // reads them as non-null strings.
        if (Me.get().open_eid.length() > 0) {
            obj.put("eid", Me.get().open_eid);
        }
        if (Me.get().open_bizId.length() > 0) {
            obj.put("bizId", Me.get().open_bizId);
        }
        if (Me.get().name.length() > 0) {
            obj.put("name", Me.get().name);
        }
        if (Me.get().photoUrl.length() > 0) {
            obj.put("photoUrl", Me.get().photoUrl);
        }
        if (Me.get().open_gender.length() > 0) {
            obj.put("gender", Me.get().open_gender);
        }
        if (Me.get().oId.length() > 0) {
            obj.put("openId", Me.get().oId);
        }

        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            obj.put("wbnetworkid", UserPrefs.getNetworkId());
        }

        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            obj.put("wbuserid", UserPrefs.getWbUserId());
        }
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            obj.put("companyName", Me.get().getCurrentCompanyName());
        }

        if (!TextUtils.isEmpty(Me.get().department)) {
            obj.put("department", Me.get().department);
        }
        if (!TextUtils.isEmpty(Me.get().jobTitle)) {
            obj.put("jobTitle", Me.get().jobTitle);
        }

        if (!TextUtils.isEmpty(Me.get().fullDepartment)) {
            obj.put("fullDepartment", Me.get().fullDepartment);
        }

        List<CompanyContact> companyContacts = new MyCompanyDataHelper(mActivity).queryAll();
        CompanyContact defCompanyContact = null;
        if (companyContacts != null && companyContacts.size() > 0) {
            // The loop has no break, so if several contacts have defNetwork == 1, the last one in
            // the list wins. If none match, both common keys are omitted.
            for (CompanyContact contact : companyContacts) {
                if (contact.defNetwork == 1) {
                    defCompanyContact = contact;
                }
            }
        }

        if (defCompanyContact != null) {
            if (!TextUtils.isEmpty(defCompanyContact.eid)) {
                obj.put("eid_common", defCompanyContact.eid);
            }
            if (!TextUtils.isEmpty(defCompanyContact.networkName)) {
                obj.put("eidname_common", defCompanyContact.networkName);
            }
        }

        String erpId = Me.get().erpId;
        if (!TextUtils.isEmpty(erpId)) {
            // An erpId of exactly "100" counts as no erpId, and all four erp keys are left out.
            // Any other non-empty value adds erpId plus whichever of erpName, erpRoleId and
            // erpRoleName is non-empty.
            if (!"100".equals(erpId)) {
                obj.put("erpId", erpId);
                if (!TextUtils.isEmpty(Me.get().erpName)) {
                    obj.put("erpName", Me.get().erpName);
                }
                if (!TextUtils.isEmpty(Me.get().erpRoleId)) {
                    obj.put("erpRoleId", Me.get().erpRoleId);
                }
                if (!TextUtils.isEmpty(Me.get().erpRoleName)) {
                    obj.put("erpRoleName", Me.get().erpRoleName);
                }
            }
        }

        response.sendSuccess(obj);
    }


}
