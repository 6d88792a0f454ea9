/*
 * Answers a page's request for the signed-in user's profile by copying fields from Me.get() and
 * UserPrefs into one JSON object and sending it as a success callback; most fields are added only
 * when non-empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONObject;

public class MtpGetLoginUserInfoOperation extends BaseOperation {

    @Override
    public void handle() {
        try {
            JSONObject callbackData = new JSONObject();

            // email is put unconditionally; with org.json a null value removes the key, and putOpt
            // on jobNo likewise skips null.
            callbackData.put("email", Me.get().email);
            callbackData.putOpt("jobNo", Me.get().jobNo);//工号
            // These isEmpty() checks call the method directly, so a null field throws, while the
            // UserPrefs and later checks use TextUtils.isEmpty, which treats null as empty.
            if (!Me.get().open_eid.isEmpty()) {
                callbackData.put("eid", Me.get().open_eid);
            }
            if (!Me.get().open_bizId.isEmpty()) {
                callbackData.put("bizId", Me.get().open_bizId);
            }
            if (!Me.get().name.isEmpty()) {
                callbackData.put("name", Me.get().name);
            }
            if (!Me.get().photoUrl.isEmpty()) {
                callbackData.put("photoUrl", Me.get().photoUrl);
            }
            if (!Me.get().open_gender.isEmpty()) {
                callbackData.put("gender", Me.get().open_gender);
            }
            // Stored names differ from the keys sent: oId becomes openId and id becomes personId,
            // as open_eid became eid.
            if (!Me.get().oId.isEmpty()) {
                callbackData.put("openId", Me.get().oId);
            }
            if (!Me.get().id.isEmpty()) {
                callbackData.put("personId", Me.get().id);
            }
            if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
                callbackData.put("wbnetworkid", UserPrefs.getNetworkId());
            }
            if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
                callbackData.put("wbuserid", UserPrefs.getWbUserId());
            }
            if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
                callbackData.put("companyName", Me.get().getCurrentCompanyName());
            }
            if (!TextUtils.isEmpty(Me.get().department)) {
                callbackData.put("department", Me.get().department);
            }
            if (!TextUtils.isEmpty(Me.get().jobTitle)) {
                callbackData.put("jobTitle", Me.get().jobTitle);
            }
            if (!TextUtils.isEmpty(Me.get().fullDepartment)) {
                callbackData.put("fullDepartment", Me.get().fullDepartment);
            }
            //erpId等于100时不返回erpId,erpName,erpRoleId,erpRoleName字段
            String erpId = Me.get().erpId;
            // An empty erpId also omits the whole group, and erpName, erpRoleId and erpRoleName
            // are each sent only alongside erpId.
            if (!TextUtils.isEmpty(erpId) && !"100".equals(erpId)) {
                callbackData.put("erpId", erpId);
                if (!TextUtils.isEmpty(Me.get().erpName)) {
                    callbackData.put("erpName", Me.get().erpName);
                }
                if (!TextUtils.isEmpty(Me.get().erpRoleId)) {
                    callbackData.put("erpRoleId", Me.get().erpRoleId);
                }
                if (!TextUtils.isEmpty(Me.get().erpRoleName)) {
                    callbackData.put("erpRoleName", Me.get().erpRoleName);
                }
            }

            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, "", "", callbackData, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
