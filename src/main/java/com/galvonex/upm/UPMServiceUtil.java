/*
 * Issues the two UPM network requests and resolves the current user's identity. fetchDisabledData
 * saves the appIdList and pageCodeList strings from its reply through MMkvUtil. fetchUserPerms
 * passes the parsed permissions to an OnUpmPermsCallback. Both only enqueue on NetManager and
 * return at once; results arrive later through the listeners.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.MMkvUtil;

import org.json.JSONObject;

public class UPMServiceUtil {
    public static void fetchDisabledData() {
        final ScreenshotDisabledDataRequest r = new ScreenshotDisabledDataRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // An empty result, which parse gives when success is false, leaves the saved lists
                // untouched. A key missing from a non-empty reply is saved as an empty string,
                // since optString returns "" for it. Invalid JSON is logged and nothing is saved.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String appIdList = jsonObject.optString("appIdList");
                        String pageCodeList = jsonObject.optString("pageCodeList");
                        MMkvUtil.saveScreenshotAppIdList(MelvenixApplication.getContext(), appIdList);
                        MMkvUtil.saveScreenshotPageCodeList(MelvenixApplication.getContext(), pageCodeList);
                    } catch (Exception exception) {
                        YZJLog.errorDefault("fetchDisabledDataRequest:error");
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exp) {
                YZJLog.errorDefault("fetchDisabledDataRequest:onFail");
            }
        });
        NetManager.getInstance().enqueue(r);
    }

    public static void fetchUserPerms(final OnUpmPermsCallback l) {
        final UpmUserPermRequest r = new UpmUserPermRequest(new Response.Listener<UpmPersonPerms>() {
            @Override
            protected void onSuccess(UpmPersonPerms result) {
                // A null result, as when the reply's success is false, is reported as a failure
                // with no message.
                if (l != null) {
                    l.onResult((result != null), result, null);
                }
            }

            @Override
            protected void onFail(NetworkException exp) {
                if (l != null) {
                    l.onResult(false, null, "network exception.");
                }
            }
        });
        // The job number is sent as userCode; it is null when Me.get() returns null.
        r.setParams(getJobNo());
        NetManager.getInstance().enqueue(r);
    }

    /**
     * Prefers Me's id and falls back to the "xt_me_id" config value when that id is null or empty.
     * The result may still be null or empty.
     */
    public static String getCurrentPersonId() {
        String currentPersonId = null;
        Me me = Me.get();
        if (me != null) {
            currentPersonId = me.id;
        }
        if (TextUtils.isEmpty(currentPersonId)) {
            currentPersonId = AppSPConfigModule.getInstance().getString2("xt_me_id");
        }
        return currentPersonId;
    }

    public static String getJobNo() {
        Me me = Me.get();
        return me != null ? me.jobNo : null;
    }

    /**
     * isSuc is true only with a non-null r. errorMsg is set only on network failure.
     */
    public interface OnUpmPermsCallback {
        public void onResult(boolean isSuc, UpmPersonPerms r, String errorMsg);

    }
}
