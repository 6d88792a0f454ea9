/*
 * Opens the schedule management light app from a page request, either at one entry or at a date.
 * dispose reads type, startDate and id, where optString gives an empty string for missing keys,
 * and looks up the app id from CommUtilsEnv. It picks openScheduleById when id is non-empty and
 * openScheduleByDate otherwise. Both paths build a relative path with buildScheduleUrl and open it
 * with LightAppUIHelper.openWeb, and success is sent after the open call returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.utils.DeviceUtil;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

public class JumpScheduleH5Operation extends BaseJsMiddleOperation {

    public JumpScheduleH5Operation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);

        JSONObject params = req.getParams();
        if (params == null) {
            ADH5Result.sendErrorResultToH5(resp);
            return;
        }

        String type = params.optString("type");
        String startDate = params.optString("startDate");
        String id = params.optString("id");

        String appId = CommUtilsEnv.getScheduleManagementAppId();

        if (!TextUtils.isEmpty(id)) {
            openScheduleById(appId, id, type, startDate);
        } else {
            openScheduleByDate(appId, type, startDate, null);
        }

        ADH5Result.sendSuccessResultToH5(resp);
    }

    // 根据日程id 打开日程管理
    private void openScheduleById(String appId, String id,String type, String startDate) {
        LightAppUIHelper.openWeb(mActivity, new WebParams.Builder()
                .setAppId(appId)
                .setUrlParams(buildScheduleUrl(type,id,startDate, "")));
    }

    // 根据日期参数 打开日程管理
    private void openScheduleByDate(String appId, String type, String startDate, String params) {
        LightAppUIHelper.openWeb(mActivity, new WebParams.Builder()
                .setAppId(appId)
                .setUrlParams(buildScheduleUrl(type,"",startDate, "")));
    }

    /**
     * Builds "/<type>?tt_versionCode=<code>&tt_versionName=<name>" and then appends &id,
     * &startDate and &params, each only when it is non-empty. Values are appended exactly as
     * given. Example: type "detail", id "42", startDate "", version code 10 and name "1.0" give
     * "/detail?tt_versionCode=10&tt_versionName=1.0&id=42". An empty type yields a path that
     * begins with "/?".
     */
    private String buildScheduleUrl(String type, String id, String startDate, String params) {
        StringBuffer sb = new StringBuffer();
        sb.append("/");
        sb.append(type);
        sb.append("?tt_versionCode");
        sb.append("=");
        sb.append(DeviceUtil.getVersionCode(mActivity));
        sb.append("&tt_versionName");
        sb.append("=");
        sb.append(DeviceUtil.getVersionName(mActivity));

        if (!TextUtils.isEmpty(id)) {
            sb.append("&id=");
            sb.append(id);
        }

        if (!TextUtils.isEmpty(startDate)) {
            sb.append("&startDate=");
            sb.append(startDate);
        }

        if (!TextUtils.isEmpty(params)) {
            sb.append("&params=");
            sb.append(params);
        }

        return sb.toString();
    }
}
