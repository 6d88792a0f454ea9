/*
 * Resolves a named action to a light app and opens it in a web page. dispose requires an
 * IActivityOperation from the constructor arguments, reads action, sn and extras, and asks a new
 * LightAppUndertakeModel for the action's undertakers. The request uses the current user's
 * open_eid and the calling app's id. Results come back through the ICallback methods on this
 * object. One undertaker loads its URL at once, several show a picker dialog, and none sends an
 * error. URL success sends success, then opens the page using the appId and appName stored in
 * fields before the URL was requested.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.ocrm.im.R;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 去轻应用
 */
public class StartLightAppOperation extends BaseJsMiddleOperation implements LightAppUndertakeModel.ICallback {

    /**
     * Fields hold state between dispose and the asynchronous callbacks; each dispose call
     * overwrites them.
     */
    private String action;
    private String appId;
    private String appName;
    private String serialNumber; // 业务事件的关联id
    private String extras;
    /**
     * Created anew on each dispose, with this object registered as its callback.
     */
    private LightAppUndertakeModel undertakeModel;

    public StartLightAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }


    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        // Without an IActivityOperation the call throws before any response is sent.
        IActivityOperation activityOperation = getImplFromArgs(IActivityOperation.class);
        if (activityOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar));
        }
        mResp.setFinished(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        action = params.optString("action");
        serialNumber = params.optString("sn");
        extras = params.optString("extras");

        // The model is created and the callback attached before the action check, so an empty
        // action still builds a model but loads nothing.
        undertakeModel = new LightAppUndertakeModel();
        undertakeModel.addCallback(this);
        // optString yields an empty string when action is absent, so a missing action fails here
        // with code 1.
        if (TextUtils.isEmpty(action)) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            response.setErrorCode(1);
            mResp.sendResult();
            return;
        }
        // The outcome arrives later through onActionUndertakeSuccess or onActionUndertakeFail.
        undertakeModel.loadActionUndertakers(action, Me.get().open_eid, activityOperation.getAppId());
    }

    @Override
    public void onActionUndertakeSuccess(final GetActionUnderTakerParams result) {
        List<GetActionUnderTakerParams.UnderTaker> undertakers = result.undertakers;
        // Exactly one undertaker skips the dialog and requests its URL directly, with that
        // undertaker's own extras rather than the page's.
        if (undertakers != null && undertakers.size() == 1) {
            GetActionUnderTakerParams.UnderTaker undertaker = result.undertakers.get(0);
            appId = undertaker.appId;
            appName = undertaker.name;
            undertakeModel.loadUndertakerUrl(appId, serialNumber, undertaker.extras);
        } else if (result.undertakers != null && result.undertakers.size() > 1) {
            final LightAppActionDialog dialog = new LightAppActionDialog(mActivity);
            dialog.show();
            dialog.setData(result.undertakers);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    dialog.dismiss();
                    GetActionUnderTakerParams.UnderTaker undertaker = result.undertakers.get(i);
                    // Stored before the URL request so that onUndertakeUrlSuccess opens the chosen
                    // app with its name.
                    appId = undertaker.appId;
                    appName = undertaker.name;
                    undertakeModel.loadUndertakerUrl(undertaker.appId, serialNumber, undertaker.extras);
                }
            });
            dialog.show();
        } else {
            // A null or empty undertaker list is reported as get_app_list_error with code 1.
            mResp.setSuccess(false);
            mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.get_app_list_error));
            mResp.setErrorCode(1);
            mResp.sendResult();
        }

    }

    @Override
    public void onActionUndertakeFail() {
        mResp.setSuccess(false);
        mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.get_light_app_info_error));
        mResp.setErrorCode(1);
        mResp.sendResult();
    }

    @Override
    public void onUndertakeUrlSuccess(String url, String extras) {
        mResp.setSuccess(true);
        mResp.setErrorMessage("");
        mResp.setErrorCode(0);
        mResp.sendResult();
        LightAppUIHelper.startWebWithTitleAndExtra(mActivity, appId, appName, url);
    }

    @Override
    public void onUndertakeUrlFail() {
        // A failed URL lookup reports get_light_app_address_error with code 1, and no page is
        // opened.
        mResp.setSuccess(false);
        mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.get_light_app_address_error));
        mResp.setErrorCode(1);
        mResp.sendResult();
    }
}
