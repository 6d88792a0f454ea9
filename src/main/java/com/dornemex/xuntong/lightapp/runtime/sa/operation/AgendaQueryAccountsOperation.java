/*
 * Answers a JS bridge request for the device's calendar accounts. dispose resets the shared agenda
 * error type to 0 and then asks for READ_CALENDAR. When permission is granted, it fetches the
 * account list and reads the error type back. respondWithAccounts turns that code into a success
 * reply or one of two errors. When permission is denied, it stores 5, sends the permission error
 * and shows a dialog on the UI thread. Both branches record the permission outcome for tracking.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.agenda.AgendaManager;
import com.galvonex.agenda.model.AccountListBean;
import com.galvonex.agenda.util.AgendaUtils;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaQueryAccountsOperation extends BaseJsMiddleOperation {

    public AgendaQueryAccountsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * 根据错误信息, 相应ajs response
     * */
    private void respondWithAccounts(BaseJsResponse response, AccountListBean bean, int errCode) {
        // A code of 0 or below means nothing was reported since the reset. Codes 1 to 4 give error
        // 16301 with the generic message, and 5 or more give 16302 with the permission message,
        // e.g. the 5 stored on denial.
        if (errCode <= 0) {
            // success respond
            try {
                JSONObject accounts = AgendaUtils.toJsonObject(bean);
                response.setData(accounts);
                response.setSuccess(true);
                response.sendResult();
                YZJLog.debug("AgendaQueryAccounts", "获取到日历账户的json为:" + accounts.toString());
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setErrorCode(16301);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                response.sendResult();
            }

        } else {
            if (errCode < 5) {
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
                response.setErrorCode(16301);
                response.sendResult();
            } else {
                response.setSuccess(false);
                response.setErrorMessage(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_20));
                response.setErrorCode(16302);
                response.sendResult();
            }

        }
    }

    private void showPermissionDialog() {
        // No dialog is shown for an activity that is already finishing. runOnUiThread lets this be
        // called from any thread while the dialog is still built on the UI thread.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The click listener is empty, so the dialog only informs the user and
                    // triggers nothing.
                    PermissionUtil.showPermissionDialog(mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_20));
                }
            });
        }
    }

    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // The reply is not sent here; it is sent later from one of the permission callbacks below.
        response.setFinished(true);

        //重置之前的错误状态
        AppPrefsCompat.setParseAgendaErrorType(0);
        // The reset above must come before the fetch, so onSuccess does not read back a stale code
        // from an earlier request.
        AndroidPermissionModel.getInstance().checkPermissions(mActivity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {
            @Override
            public void onSuccess() {
                YZJLog.debug("AgendaQueryAccounts", "fetch read calendar permission success.");
                AccountListBean bean = AgendaManager.getInstance().getAccountList();
                // The error type is read after getAccountList, so it reflects whatever was stored
                // since the reset.
                int errCode = AppPrefsCompat.getParseAgendaErrorType();

                respondWithAccounts(response, bean, errCode);
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), android.Manifest.permission.READ_CALENDAR, true);
            }

            @Override
            public void onFailure() {
                YZJLog.debug("AgendaQueryAccounts", "fetch read calendar permission fail.");
                // Storing 5 keeps the shared preference in line with the reply, and 5 falls in the
                // 16302 branch of respondWithAccounts.
                AppPrefsCompat.setParseAgendaErrorType(5);
                respondWithAccounts(response, null, 5);
                showPermissionDialog();
                SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), android.Manifest.permission.READ_CALENDAR, false);
            }
        }, android.Manifest.permission.READ_CALENDAR);

    }
}
