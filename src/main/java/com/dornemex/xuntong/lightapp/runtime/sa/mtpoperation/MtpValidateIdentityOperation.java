/*
 * Bridge operation that checks the user's identity by fingerprint, password or gesture, then
 * fetches a ticket for a light app and returns it to the web page. handle reads the arguments on
 * the UI thread and picks a branch by "type". When fingerprint is unavailable, the touchID branch
 * falls back to password. The password branch checks the password with the server. The gesture
 * branch opens UnlockGesturePasswordActivity, whose result comes back through onActivityResult.
 * Each successful check ends in requestTicket, and the outcomes reach the page through
 * webJSCallHandler.sendCallback. The fields carry state between handle, the listeners and
 * onActivityResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckUserNameAndPasswordRequest;
import com.galvonex.request.UserTicketGenerateReq;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.operation.BaseOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校检身份
 */
public class MtpValidateIdentityOperation extends BaseOperation implements IJsActResult {

    /**
     * Kept in a field so that both listeners in requestTicket can dismiss the dialog that was
     * shown before the request was enqueued.
     */
    private ProgressDialog progressDialog;
    /**
     * Saved in handle because the gesture result reaches onActivityResult later, outside handle's
     * local scope, and the ticket must still be requested for the same app.
     */
    private String lightAppId;
    /**
     * A field so the fingerprint dialog's cancel button can stop the identification that handle
     * started.
     */
    private FingerprintIdentify fingerprintIdentify;

    /**
     * Shared final step of all three verification paths. It shows a progress dialog, enqueues
     * UserTicketGenerateReq for the given app id, and reports the outcome. Success returns
     * {"ticket": result}; failure returns FAILED with the get_ticket_fail message.
     */
    private void requestTicket(String lightAppId) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(AndroidUtils.getStringRes(R.string.checkding));
        // Touching outside cannot dismiss the dialog, so it normally stays until one of the
        // listeners closes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        UserTicketGenerateReq req = new UserTicketGenerateReq(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // The null and isShowing check avoids dismissing a dialog that is already closed.
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                JSONObject obj = new JSONObject();
                // The empty catch only satisfies the checked exception; if it fired, the page
                // would get an empty object with SUCCESS.
                try {
                    obj.put("ticket", result);
                } catch (JSONException e) {
                }
                webJSCallHandler.sendCallback(model,
                        JSCallbackCode.SUCCESS,
                        AndroidUtils.getStringRes(R.string.js_bridge_common_success),
                        "",
                        obj, true);
            }

            @Override
            protected void onFail(NetworkException error) {
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // The NetworkException is not passed to the page. The page only gets the generic
                // message and an empty object.
                webJSCallHandler.sendCallback(model,
                        JSCallbackCode.FAILED,
                        AndroidUtils.getStringRes(R.string.get_ticket_fail),
                        "",
                        new JSONObject(), true);
            }
        });
        // The app id must be set before enqueueing, because the request is sent as built.
        req.setAppid(lightAppId);
        NetManager.getInstance().enqueue(req);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the gesture screen are handled. 65536 must equal the request code
        // used in handle. Any other result from it, such as the user backing out, is a cancel.
        if (resultCode == Activity.RESULT_OK && requestCode == 65536) {
            if(data != null) {
                // A missing "status" extra defaults to -1 and is treated as a failure. Only the
                // value 1 counts as verified.
                int status = data.getIntExtra("status", -1);
                if (status == 1) {
                    //验证成功
                    requestTicket(lightAppId);
                } else {
                    //验证失败
                    webJSCallHandler.sendCallback(model,
                            JSCallbackCode.FAILED,
                            AndroidUtils.getStringRes(R.string.gesture_verify_fail),
                            "",
                            new JSONObject(), true);
                }
            }else{
                //验证失败
                webJSCallHandler.sendCallback(model,
                        JSCallbackCode.FAILED,
                        AndroidUtils.getStringRes(R.string.gesture_verify_fail),
                        "",
                        new JSONObject(), true);
            }
        } else if (requestCode == 65536) {
            webJSCallHandler.sendCallback(model,
                    JSCallbackCode.CANCEL,
                    AndroidUtils.getStringRes(R.string.user_cancel_check),
                    "",
                    new JSONObject(), true);
        }
        // Returns false on every path, including the gesture results this method has handled.
        return false;
    }

    @Override
    public void handle() {
        // Everything runs on the UI thread because this branch creates dialogs and starts an
        // activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //先获取传递参数信息
                //{type, lightAppId, ignoreYzjPwd, prompt}
                JSONObject dataObj = model.getArgs();
                // Without arguments, PARAMS_ERROR is reported and no verification starts.
                if(dataObj == null){
                    webJSCallHandler.sendCallback(model,
                            JSCallbackCode.PARAMS_ERROR,
                            AndroidUtils.getStringRes(R.string.js_bridge_23),
                            "",
                            new JSONObject(), true);
                    return;
                }
                // optString returns "" for missing keys. A missing type therefore ends in the
                // final else with js_bridge_2, unless ignoreYzjPwd is true.
                String type = dataObj.optString("type");
                String appId = dataObj.optString("lightAppId");
                lightAppId = appId;
                String prompt = dataObj.optString("prompt");
                boolean isIgnorePwd = dataObj.optBoolean("ignoreYzjPwd", false);

                if("touchID".equals(type)) {
                    fingerprintIdentify = new FingerprintIdentify(activity.getApplicationContext());
                    fingerprintIdentify.init();
                    // When fingerprint is not enabled, type becomes "password". Execution then
                    // falls through to the ignoreYzjPwd check and the password dialog.
                    boolean isSupport = fingerprintIdentify.isFingerprintEnable();
                    if (!isSupport) {
                        //不支持指纹，则切换登录密码
                        type = "password";
                    } else {
                        String fpStart = AndroidUtils.getStringRes(R.string.fp_start);
                        String fpMsg = fpStart;
                        if(!TextUtils.isEmpty(prompt)) {
                            // Example: a prompt of "Confirm payment" gives "Confirm payment,"
                            // followed by the fp_start text.
                            fpMsg = prompt + "," + fpMsg;
                        }
                        //设置登录身份验证信息
                        MyDialogBtnNormal fingerDialog = (MyDialogBtnNormal) DialogFactory.createNormalDialogWithIconSimple(activity,
                                R.drawable.ic_fp_40px,
                                fpMsg,
                                AndroidUtils.getStringRes(R.string.cancel),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        //取消指纹验证
                                        fingerprintIdentify.cancelIdentify();
                                        ActivityUtils.hideSoftInput(activity);
                                        webJSCallHandler.sendCallback(model,
                                                JSCallbackCode.CANCEL,
                                                AndroidUtils.getStringRes(R.string.user_cancel_check),
                                                "",
                                                new JSONObject(), true);
                                    }
                                },
                                false, false);
                        fingerDialog.show();
                        // The listener's failure callbacks only change the dialog text and send
                        // nothing to the page. Only onSucceed closes the dialog and continues.
                        fingerprintIdentify.startIdentify(3,
                                new BaseFingerprint.IdentifyListener() {
                                    @Override
                                    public void onFailed(boolean isFailed) {
                                        // The dialog stays open after this failure, so the page
                                        // hears nothing until the user cancels.
                                        fingerDialog.setContentText(AndroidUtils.getStringRes(R.string.fp_failed));

                                    }

                                    @Override
                                    public void onSucceed() {
                                        // Closes the dialog before requestTicket opens its own
                                        // progress dialog. appId is the value captured in handle,
                                        // not the field.
                                        if (null != fingerDialog && fingerDialog.isShowing()) {
                                            fingerDialog.cancel();
                                        }
                                        //指纹识别成功
                                        requestTicket(appId);
                                    }

                                    @Override
                                    public void onNotMatch(int retryCount) {
                                        // The retryCount reported by the library is formatted into
                                        // the fp_not_match text.
                                        fingerDialog.setContentText(AndroidUtils.getFormattedString(R.string.fp_not_match,
                                                retryCount));
                                    }

                                    @Override
                                    public void onStartFailedByDeviceLocked() {
                                        fingerDialog.setContentText(AndroidUtils.getStringRes(R.string.fp_start_failed));

                                    }
                                }
                        );
                        // Returning here keeps the fingerprint path from falling through to the
                        // ignoreYzjPwd and password checks while the dialog is open.
                        return;
                    }
                }
                //不支持指纹或非指纹验证时，忽略密码则直接失败
                if(isIgnorePwd){
                    // Gesture and unknown types also end here when ignoreYzjPwd is true, before
                    // any dialog or activity is shown.
                    webJSCallHandler.sendCallback(model,
                            JSCallbackCode.FAILED,
                            AndroidUtils.getStringRes(R.string.fp_no_support),
                            "",
                            new JSONObject(), true);
                    return;
                }

                if("password".equals(type)){
                    //校检密码
                    String  cancel = AndroidUtils.getStringRes(R.string.cancel);
                    String inputYzjPwdHint = AndroidUtils.getStringRes(R.string.input_yzj_pwd);
                    // The cancel button sends CANCEL. The confirm button sends the entered
                    // password to the server.
                    DialogFactory.createEditDialogWithDefaults(activity,
                            prompt,
                            inputYzjPwdHint,
                            "",
                            cancel, new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    ActivityUtils.hideSoftInput(activity);
                                    webJSCallHandler.sendCallback(model,
                                            JSCallbackCode.CANCEL,
                                            AndroidUtils.getStringRes(R.string.user_cancel_check),
                                            "",
                                            new JSONObject(), true);
                                }
                            },
                            FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    // The password is read from the clicked view's tag, so the
                                    // edit dialog must store its input there.
                                    String pwd = (String) v.getTag();
                                    ActivityUtils.hideSoftInput(activity);
                                    //请求服务端校检密码
                                    CheckUserNameAndPasswordRequest request = new CheckUserNameAndPasswordRequest(new Response.Listener<String>() {
                                        @Override
                                        protected void onSuccess(String result) {
                                            // Any success response counts as verified; the result
                                            // body is not inspected. No progress dialog is shown
                                            // during this check.
                                            requestTicket(appId);
                                        }

                                        @Override
                                        protected void onFail(NetworkException error) {
                                            webJSCallHandler.sendCallback(model,
                                                    JSCallbackCode.FAILED,
                                                    AndroidUtils.getStringRes(R.string.pwd_check_error),
                                                    "",
                                                    new JSONObject(), true);
                                        }
                                    });
                                    // The check pairs the current user's jobNo from Me with the
                                    // entered password.
                                    request.setParams(Me.get().jobNo, pwd);
                                    NetManager.getInstance().enqueue(request);
                                }
                            }).show();
                }else if("gesture".equals(type)){
                    //校检手势密码
                    if(activity != null && !activity.isFinishing()) {
                        // The "from" extra is set to "validate", and 65536 is the request code
                        // that onActivityResult matches. When the activity is null or finishing,
                        // no screen opens and no callback is sent.
                        Intent intentGesture = new Intent(activity, UnlockGesturePasswordActivity.class);
                        intentGesture.putExtra("from", "validate");
                        activity.startActivityForResult(intentGesture, 65536);
                    }
                }else {
                    // Any type other than touchID, password or gesture ends here. The message
                    // comes from the R class of a different package.
                    webJSCallHandler.sendCallback(model,
                            JSCallbackCode.FAILED,
                            AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2),
                            "",
                            new JSONObject(), true);
                }
            }
        });
    }
}
