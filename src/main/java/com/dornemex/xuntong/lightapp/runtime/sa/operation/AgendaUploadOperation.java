/*
 * Collects calendar events for a JS request within a time window and returns them as JSON. dispose
 * reads startDate, endDate and calendarIds from the params and falls back to a 30-day window
 * starting now. It then resets the shared agenda error type and checks READ_CALENDAR. When
 * permission is granted, AgendaManager builds the upload bean and respondWithAgenda answers
 * according to the error type read back. When permission is denied, it stores 5, replies with
 * error 16302 and shows a permission dialog.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.agenda.AgendaManager;
import com.galvonex.agenda.model.AgendaUploadBean;
import com.galvonex.agenda.util.AgendaUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaUploadOperation extends BaseJsMiddleOperation {

    public AgendaUploadOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    /**
     * 根据错误信息, 相应开始上传日程返回
     * */
    private void respondWithAgenda(BaseJsResponse response, AgendaUploadBean bean, int errCode) {
        // Error codes are mapped as in the accounts query: 0 or below is success, 1 to 4 give
        // 16301, and 5 or more give 16302 with the permission message.
        if (errCode <= 0) {
            // success respond
            try {
                JSONObject agendaObj = AgendaUtils.toJsonObject(bean);
                response.setData(agendaObj);
                response.setSuccess(true);
                response.sendResult();
                YZJLog.debug("AgendaOperation", "获取对应的上传日程信息为:" + agendaObj.toString());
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

    private void showUploadPermissionDialog() {
        // The dialog is skipped for a finishing activity, and it is posted to the UI thread so the
        // callback can call it from any thread.
        if (!mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The empty listener means dismissing the dialog has no further effect.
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
        YZJLog.debug("AgendaOperation", "handle dispose");
        final JSONObject paramo = request.getParams();
        // Without params the response is only flagged as failed with the generic message. Nothing
        // else in this method runs.
        if (paramo == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
        } else {
            // The actual result is sent later from the permission callback, not from this method.
            response.setFinished(true);

            //重置之前的错误状态
            AppPrefsCompat.setParseAgendaErrorType(0);

            // optString returns an empty string for a missing key, and the empty check below
            // treats that the same as an absent date.
            String str_startDate = paramo.optString("startDate");

            String str_endDate = paramo.optString("endDate");

            JSONArray calendarIdsArray = paramo.optJSONArray("calendarIds");
            List<String> calendarIds = new ArrayList<>();
            // A missing or empty calendarIds array leaves the list empty, and the list is passed
            // to getUploadBean as is.
            if (calendarIdsArray != null && calendarIdsArray.length() > 0) {
                int length = calendarIdsArray.length();
                for (int i = 0; i < length; i++) {
                    calendarIds.add(calendarIdsArray.getString(i));
                }
            }


            // 日期缺失或无效时默认取从现在起 30 天
            final long startTime;
            final long endTime;
            // 2592000000 ms is 30 days (30 × 86,400,000). For example, a start of 1,000 gives an
            // end of 2,592,001,000.
            if (TextUtils.isEmpty(str_startDate) || TextUtils.isEmpty(str_endDate)) {
                startTime = System.currentTimeMillis();
                endTime = startTime + 2592000000L;
            } else {
                long tmpStartTime;
                long tmpEndtime;
                // Dates are expected as epoch milliseconds. If either one is not numeric, both
                // become 0, which forces the default window below.
                try {
                    tmpStartTime  = Long.parseLong(str_startDate);
                    tmpEndtime = Long.parseLong(str_endDate);
                } catch (NumberFormatException e) {
                    tmpStartTime = 0;
                    tmpEndtime = 0;
                }
                // Both values must be positive, and the end must not come before the start. For
                // example, start "1000" with end "500" falls back to the default window, while
                // equal values pass and give a zero-length range.
                if (tmpEndtime > 0 && tmpStartTime > 0 && tmpEndtime >= tmpStartTime) {
                    startTime = tmpStartTime;
                    endTime = tmpEndtime;
                } else {
                    startTime = System.currentTimeMillis();
                    endTime = startTime + 2592000000L;
                }
            }

            AndroidPermissionModel.getInstance().checkPermissions(mActivity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {
                @Override
                public void onSuccess() {
                    YZJLog.debug("AgendaOperation", "fetch read calendar permission success.");
                    // The parsed ids and the final time bounds are captured by this callback.
                    AgendaUploadBean bean = AgendaManager.getInstance().getUploadBean(calendarIds, startTime, endTime);
                    // The error type is read after getUploadBean, so it reflects whatever was
                    // stored since the reset.
                    int errCode = AppPrefsCompat.getParseAgendaErrorType();

                    respondWithAgenda(response, bean, errCode);
                    SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), android.Manifest.permission.READ_CALENDAR, true);
                }

                @Override
                public void onFailure() {
                    YZJLog.debug("AgendaOperation", "fetch read calendar permission fail.");
                    // 5 selects the 16302 branch in respondWithAgenda, and the stored value
                    // matches the reply.
                    AppPrefsCompat.setParseAgendaErrorType(5);
                    respondWithAgenda(response, null, 5);
                    showUploadPermissionDialog();
                    SensorsManager.Permission.trackPermission(PermissionUtil.getQualifiedName(this), android.Manifest.permission.READ_CALENDAR, false);
                }
            }, android.Manifest.permission.READ_CALENDAR);

        }
    }

}
