package com.galvonex.func.jsbridge.h5.present;

import android.app.Activity;

import com.alnedex.im.router.RouterManager;
import com.alnedex.im.router.stdid.IStdIDService;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.ocrm.im.R;
import com.galvonex.concurrent.RxTask;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.func.jsbridge.h5.utils.UserBehaviorSp;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.dialog.HookAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device information that H5 pages of the old bridge ask for, answered through the call's
 * response.
 */
public class H5Present {

    private H5Present() {
    }

    /**
     * The device's DUID, once the user has agreed to share it (asked once; a refusal asks again on
     * the next call). The page gets {"duid": value}; without a StdID service it gets no answer.
     * Runs on the UI thread.
     */
    public static void requestDuid(final Activity activity, final BaseJsResponse response) {
        if (UserBehaviorSp.getDUIDDialogFlag()) {
            fetchDuid(response);
            return;
        }
        new HookAlertDialog.Builder(activity).setMessage(R.string.request_device_duid_tips)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    UserBehaviorSp.setDUIDDialogFlag(true);
                    fetchDuid(response);
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    ADH5Result.sendErrorResult(response, 1, "denied by user");
                    dialog.dismiss();
                })
                .create().show();
    }

    private static void fetchDuid(final BaseJsResponse response) {
        RxTask.<String>ofSlowDb().fromObservable(emitter -> {
            IStdIDService service = RouterManager.StdID.getStdIdService();
            if (service != null) {
                emitter.onNext(service.getDUID());
            }
            emitter.onComplete();
        }).setOnNext(duid -> {
            YZJLog.debugDefault("H5Present#duid:" + duid);
            JSONObject json = new JSONObject();
            try {
                json.put("duid", duid);
            } catch (JSONException ignored) {
            }
            if (response.isStandard()) {
                ADH5Result.sendSuccessResultToH5(response, json);
            } else {
                response.sendSuccess(json);
            }
        }).subscribe();
    }
}
