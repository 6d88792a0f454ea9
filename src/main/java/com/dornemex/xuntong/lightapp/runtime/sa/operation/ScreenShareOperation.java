/*
 * Shows a social share dialog for a JS bridge call and answers the call with the share outcome.
 * The constructor registers shareReceiver on the activity, and dispose builds or reuses
 * shareDialog on the main thread with the request's "shareWay". The reply comes either from an
 * invite-to-group broadcast, read as success or user cancel from its "isSuccess" extra, or from
 * the dialog's cancel button; both paths unregister the receiver.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melvenix.android.dailog.ShareSocialDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <ScreenShareBridge><br>
 */

public class ScreenShareOperation extends BaseJsMiddleOperation {

    /**
     * Created on the first dispose and reused by later calls on the same instance.
     */
    private ShareSocialDialog shareDialog = null;

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with the other registered action, "define_extcontact_add_friend", reach
            // here but are ignored and leave the receiver registered.
            if ("com.galvonex.share.invitejoingroup".equals(action)) {
                // A missing "isSuccess" extra reads as false and is reported as a user cancel with
                // error code 1.
                boolean result = intent.getBooleanExtra("isSuccess", false);
                if (result) {
                    mResp.setSuccess(true);
                    mResp.setErrorMessage(FlutterMultiLangModel.getFormattedText("share_success", null));
                    mResp.setErrorCode(0);
                    mResp.sendResult();
                } else {
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(FlutterMultiLangModel.getFormattedText("user_cancel", null));
                    mResp.setErrorCode(1);
                    mResp.sendResult();
                }
                mActivity.unregisterReceiver(shareReceiver);
            }
        }
    };

    public ScreenShareOperation(Activity activity, Object... args) {
        super(activity, args);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("define_extcontact_add_friend");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        activity.registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);

        runOnMainThread(new Runnable() {

            @Override
            public void run() {

                try {
                    if (null == shareDialog) {
                        shareDialog = new ShareSocialDialog(mActivity);
                    }

                    final JSONObject params = req.getParams();
                    // getString throws JSONException when "shareWay" is missing, which sends a
                    // failure reply carrying the exception message.
                    shareDialog.shareWay(params.getString("shareWay"));
                    shareDialog.initShareTitle(FlutterMultiLangModel.getFormattedText("ext_text_share_to", null));
                    shareDialog.initShareDetails();

                    // The cancel button closes the dialog and replies with the same user_cancel
                    // failure as an unsuccessful broadcast.
                    shareDialog.setCancelOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            mResp.setSuccess(false);
                            mResp.setErrorMessage(FlutterMultiLangModel.getFormattedText("user_cancel", null));
                            mResp.setErrorCode(1);
                            mResp.sendResult();
                            mActivity.unregisterReceiver(shareReceiver);
                        }
                    });
                } catch (JSONException e) {
                    mResp.setSuccess(false);
                    mResp.setErrorMessage(e.getMessage());
                    mResp.sendResult();
                }
            }
        });
    }
}
