/*
 * Base activity for binding, changing or unbinding a mobile number. It reads the entry point and
 * phone number from the launching intent. It sends the code-request, code-verify and unbind calls,
 * and reports each outcome through empty protected hooks that subclasses override. Each call shows
 * the shared loading dialog and dismisses it in its callback before calling a hook. Requesting a
 * code also restarts a countdown whose ticks go to timeOnTick and timeOnFinish. A child started
 * with REQUEST_CODE that returns RESULT_OK makes this activity pass that result up and finish.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.message.openserver.MobileUnBindRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UpdatePhoneAccountAppKeyRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class MobileBindFrameActivity extends SwipeBackActivity {
    /**
     * Intent extra key for the entry point; initIntentDatas falls back to
     * MOBILE_BIND_FROM_USERINFO when it is absent.
     */
    public static final String MOBILE_BINE_FROMWHERE = "MobileBindFromWhere";
    public static final int MOBILE_BIND_FROM_USERINFO = 0;     //从用户信息界面接入
    public static final int MOBILE_BIND_FROM_REPLACE = 2;     //从手机号绑定界面进入

    /**
     * Intent extra key for the phone number, read into phoneNumber.
     */
    public static final String MOBILE_BINE_PHONENUMBER = "MobileBindPhoneNumber";

    /**
     * Value of the "extra_activity_from" extra. When it equals "activity_login_third",
     * mobileBindToGetVCode switches its tracking tags and the request it sends.
     */
    protected String sourceActivity;
    /**
     * Set to this in onCreate and used as the Context for the loading dialog, toasts and dialogs,
     * including inside network callbacks.
     */
    protected Activity activity = null;
    protected int bindFromWhere = MOBILE_BIND_FROM_USERINFO;

    /**
     * Current number. It is overwritten by initIntentDatas, by validate on success and by
     * mobileBindToGetVCode, so it holds the last value any of them saw.
     */
    protected String phoneNumber;

    /**
     * Request code for the next step; onActivityResult forwards a RESULT_OK reply carrying this
     * code and finishes.
     */
    public static final int REQUEST_CODE = 108;
    /**
     * Created lazily by initCountDownTimer and reused for every later send.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceActivity = getIntent().getStringExtra("extra_activity_from");
        this.activity = this;

        // Runs inside the base onCreate, so bindFromWhere and phoneNumber are already filled when
        // a subclass's onCreate continues after super.onCreate.
        initIntentDatas(this.getIntent());
    }

    protected void initLayout() {

    }

    protected void initListener() {

    }

    protected void initIntentDatas(Intent aIntent) {
        // With no intent the activity finishes, and both fields keep their defaults.
        if (null == aIntent) {
            this.finish();
            return;
        }

        // A missing extra yields MOBILE_BIND_FROM_USERINFO (0).
        bindFromWhere = aIntent.getIntExtra(MOBILE_BINE_FROMWHERE, MOBILE_BIND_FROM_USERINFO);
        phoneNumber = aIntent.getStringExtra(MOBILE_BINE_PHONENUMBER);
    }

    //获取短信验证码
    public void mobileBindToGetVCode(String openId, final String phone, String voiceCode, boolean isResend, String unionId) {
        // reg_vcode_voice is reported on every call and reg_vcode_resend only when isResend is
        // true. Both are tagged from_3td for the third-party login source and change_number
        // otherwise.
        if ("activity_login_third".equals(sourceActivity)) {
            TrackUtilCompat.reportEventWithParams("reg_vcode_voice", "from_3td", null);
            if (isResend) {
                TrackUtilCompat.reportEventWithParams("reg_vcode_resend", "from_3td", null);
            }
        } else {
            TrackUtilCompat.reportEventWithParams("reg_vcode_voice", "change_number", null);
            if (isResend) {
                TrackUtilCompat.reportEventWithParams("reg_vcode_resend", "change_number", null);
            }
        }
        LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("dialog_msg_loading", null), true, false);
        // The countdown restarts as soon as the request is issued, not when it succeeds, so a
        // failed send leaves it running unless stopRegisterDownTime is called.
        startRegisterDownTime();
        // After this, the second branch's phoneNumber equals the phone argument.
        phoneNumber = phone;
        if ("activity_login_third".equals(sourceActivity)) {
            // Third-party branch: openId and token come from ThirdpartyAccountUtil's static fields
            // rather than the openId argument, and the union id is sent as wechatUnionId.
            CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
            request.openId = ThirdpartyAccountUtil.userId;
            request.phone = phone;
            request.voiceCode = voiceCode;
            request.token = ThirdpartyAccountUtil.token;
            request.wechatUnionId = unionId;
            NetInterface.sendRequest(this, request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response aResponseResult) {
                    // Both branches dismiss the loading dialog before either hook runs, so hook
                    // overrides start with it already closed.
                    LoadingDialog.getInstance().dismissLoading();
                    if (!aResponseResult.isOk()) {
                        String error = aResponseResult.getError();
                        returnMobileBindGetVCodeFailed(error);
                    } else {
                        returnMobileBindGetVCodeOK();
                    }
                }
            });
        } else {
            // Other branch: sends the openId argument, voiceCode and phone only, with no token or
            // union id.
            MobileBindGetVCodeRequest aRequest = new MobileBindGetVCodeRequest();
            aRequest.openId = openId;
            aRequest.voiceCode = voiceCode;
            aRequest.phone = phoneNumber;
            NetInterface.executeAsync(aRequest, new MobileBindGetVodeResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response aResponseResult) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (aResponseResult.isOk()) {
                        returnMobileBindGetVCodeOK();
                    } else {
                        String error = aResponseResult.getError();
                        returnMobileBindGetVCodeFailed(error);
                    }
                }
            });
        }

    }

    //验证短信验证码
    public void mobileBindToVerifyVCode(String openId, String phone, String vCode, String token) {
        LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("dialog_msg_loading", null), true, false);
        // Uses the networking SDK's listener instead of AsynCallback. Failure passes the
        // exception's numeric error code and message to the verify hook.
        UpdatePhoneAccountAppKeyRequest request = new UpdatePhoneAccountAppKeyRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void nothing) {
                LoadingDialog.getInstance().dismissLoading();
                returnMobileBindVerifyVCodeOK();
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                returnMobileBindVerifyVCodeFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });
        // The code is DES-encrypted with phone as the key (ShellUtils.desEncrypt), and setParams
        // never receives the raw vCode.
        request.setParams(openId, phone, ShellUtils.desEncrypt(phone, vCode), token);
        // Queued asynchronously, so this method returns before either listener method runs.
        NetManager.getInstance().enqueue(request);
    }

    //解绑接入的手机号
    public void mobileUnBind() {
        LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("dialog_msg_loading", null), true, false);
        // The unbind request is sent with no fields set here.
        NetInterface.executeAsync(new MobileUnBindRequest(), new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response aResponseResult) {
                LoadingDialog.getInstance().dismissLoading();
                if (aResponseResult.isOk()) {
                    returnMobileUnBindOK();
                } else {
                    String error = aResponseResult.getError();
                    returnMobileUnBindFailed(error);
                }
            }
        });
    }

    /**
     * Empty result hooks, called from the callbacks above after the loading dialog is dismissed.
     * Subclasses override only the ones they need.
     */
    protected void returnMobileUnBindOK() {

    }

    protected void returnMobileUnBindFailed(String aError) {

    }

    protected void returnMobileBindGetVCodeOK() {

    }

    protected void returnMobileBindGetVCodeFailed(String aError) {

    }

    /**
     * Reached from both the dialog's cancel button and a cancel of the dialog itself, so an
     * override can run from either path.
     */
    protected void returnMobileBindGetVCodeDialgoCancel() {

    }

    protected void returnMobileBindVerifyVCodeOK() {

    }

    protected void returnMobileBindVerifyVCodeFailed(int aErrorCode, String aError) {

    }

    /**
     * A blank input or one rejected by Utils.isPhoneNumber shows a toast and returns false with
     * phoneNumber unchanged; only a passing number is stored.
     */
    public boolean validate(String mobile) {
        if (VerifyTools.isBlank(mobile)) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_error_phone_number_can_not_empty", null));
            return false;
        }
        if (Utils.isPhoneNumber(mobile)) {
            phoneNumber = mobile;
            return true;
        } else {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_error_phone_number_invalid", null));
            return false;
        }
    }

    /**
     * Only blankness is checked; no length or format rule applies to the code.
     */
    public boolean validateVCode(String vCode) {
        if (VerifyTools.isBlank(vCode)) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_error_verify_code_not_empty", null));
            return false;
        }
        return true;
    }

    public void showDialogForGetVCode(String openId, final String phone, final String voiceCode, final boolean isResend, final String unionId) {
        // The value "1" requests the code at once with no dialog. Any other value, including the
        // "0" the input screen passes, or null, first shows a confirm dialog.
        if ("1".equals(voiceCode)) {
            mobileBindToGetVCode(openId, phone, voiceCode, isResend, unionId);
        } else {
            String text = FlutterMultiLangModel.getFormattedText("reg_code102_str_message", null);
            // The localized template's %s is filled with the phone number being confirmed.
            String msg = String.format(text, phone);
            Dialog dialog = DialogFactory.createNormalDialogWithTitle(activity, FlutterMultiLangModel.getFormattedText("reg_code102_str_title", null), msg, FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    // The confirm/cancel choice is tracked only on a first send from third-party
                    // login, not on resends.
                    if (!isResend && "activity_login_third".equals(sourceActivity)) {
                        TrackUtil.reportKeyValue("reg_wechat_vcode_confirm", "取消");
                    }
                    returnMobileBindGetVCodeDialgoCancel();
                }
            }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    if (!isResend && "activity_login_third".equals(sourceActivity)) {
                        TrackUtil.reportKeyValue("reg_wechat_vcode_confirm", "确定");
                    }
                    mobileBindToGetVCode(openId, phone, voiceCode, isResend, unionId);
                }
            });

            if (dialog != null) {
                // Cancelling the dialog without pressing a button also reaches the cancel hook, so
                // the caller can restore its state the same way.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        returnMobileBindGetVCodeDialgoCancel();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK returns here, so a cancelled child leaves this activity
        // open.
        switch (resultCode) {
            case RESULT_OK:
                break;

            default:
                return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                // The child's reply intent is passed up unchanged before finishing, so the whole
                // chain closes with one result. Other request codes do nothing here.
                this.setResult(resultCode, intent);
                this.finish();
                break;
        }
    }

    private void initCountDownTimer() {
        if (countDownTimer == null) {
            // Runs 61000 ms with 1000 ms ticks. Integer division turns the remaining milliseconds
            // into whole seconds, for example 60400 ms becomes 60.
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    timeOnTick(second);
                }

                @Override
                public void onFinish() {
                    timeOnFinish();
                }
            };
        }
    }

    public void startRegisterDownTime() {
        initCountDownTimer();
        // Cancelling first clears any pending ticks, so a resend restarts from the full duration
        // instead of overlapping a running countdown.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void stopRegisterDownTime() {
        // The null check covers the case where no code was ever requested, since the timer is
        // created lazily.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Countdown hooks: called each tick with the seconds left and once at the end; both do nothing
     * by default.
     */
    protected void timeOnTick(long seconds) {

    }

    protected void timeOnFinish() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no tick or finish hook runs after the activity is destroyed.
        stopRegisterDownTime();
    }
}
