/*
 * Answers a JS bridge request that turns the page's screen orientation: the view the base
 * operation supplies as IRotateUi gets the request's "orientation" value unchanged, and the
 * reply's data carries the request action under "callBackId".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <RotateUIBridge><br>
 */

public class RotateUIOperation extends BaseJsViewOperation<RotateUIOperation.IRotateUi> {

    public RotateUIOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected Class<IRotateUi> getViewClass() {
        return IRotateUi.class;
    }

    @Override
    protected boolean isViewRequired() {
        return true;
    }

    @Override
    protected void disposeWithView(BaseJsRequest req, BaseJsResponse resp, IRotateUi ui) {
        JSONObject jsonObject = req.getParams();

        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_params_error", null));
            return;
        }

        // optString yields an empty string when "orientation" is absent, so setOrientation can
        // receive "" and must cope with it.
        String orientation = jsonObject.optString("orientation");
        ui.setOrientation(orientation);

        JSONObject result = new JSONObject();
        try {
            result.put("callBackId", req.getAction());
        } catch (JSONException e) {
        }

        resp.setData(result);
        resp.sendResult();
    }

    /**
     * Implemented by the hosting view; getViewClass hands this type to the base operation.
     */
    public interface IRotateUi {
        void setOrientation(String orientation);
    }
}
