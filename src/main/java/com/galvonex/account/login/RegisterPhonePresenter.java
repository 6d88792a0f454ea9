/*
 * Runs the phone registration flow against the server and keeps its state in fields that link
 * separate calls. fetchUuid records in two shared flags whether a device UUID request has returned
 * and whether it succeeded. sendSmsCode and resendCheckCode ask for an SMS code, and the SMS
 * response stores the token and code that later steps read. registerAccount sends the phone and
 * the encrypted code to verify and activate the account. onActivityResult for request 1 offers a
 * dialog whose buttons verify the stored token, and a successful verify replaces checkCode. The
 * package-private static accessors give other classes in the package access to this private state,
 * and showPictureCodeDialog hands this presenter to a PictureCodeCheckListener.
 */
package com.galvonex.account.login;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.GetUuidRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterPhonePresenter extends ILogin {

    /**
     * Set through setRegisterView. resendCheckCode calls it without a null check, so it must be
     * set before a resend succeeds.
     */
    private RegisterPhoneCapacity.IRegisterView registerView;
    private FragmentActivity activity2;
    /**
     * Filled by handleSmsResponse or setCodeToken and sent by verifySmsCode; it stays null until
     * one of them runs.
     */
    private String verifyToken;
    /**
     * Set by registerAccount, by an SMS response only while still empty, and by a successful
     * verify. As a result, an SMS response that arrives after registerAccount does not overwrite
     * it.
     */
    private String checkCode;
    private String accountId;
    private String phoneNumber;
    /**
     * Both flags are handed out by reference through getUuidValid and getUuidCallbackDone, so
     * holders see later updates made by fetchUuid's callback.
     */
    private AtomicBoolean uuidSuccess = new AtomicBoolean(false);
    private AtomicBoolean requestDone = new AtomicBoolean(false);
    private boolean autoLogin = false;
    /**
     * Selects the "forget" or "register" tracking type in applyErrorCode and is exposed through
     * isForgotPassword.
     */
    private boolean forgotPassword = false;
    /**
     * Id of the running picture-code check task.
     */
    private int checkTaskId;

    public RegisterPhonePresenter(FragmentActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    @Override
    public void start() {

    }

    /**
     * Neither flag is reset to false here, so after an earlier success both stay true while a
     * repeated request is still pending.
     */
    public void fetchUuid() {
        final GetUuidRequest request = new GetUuidRequest();
        request.deviceId = DeviceIDManager.getInstance().fetchDeviceId();
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response result) {
                // The request is marked done before the finishing check, so requestDone is set
                // even if the activity is finishing.
                requestDone.set(true);
                if (ActivityUtils.isActivityFinishing(activity2)) return;
                // A failed response leaves uuidSuccess false while requestDone is true, which
                // shows the request finished without a valid UUID.
                if (result.isOk()) {
                    uuidSuccess.set(true);
                }
            }
        });
    }


    /**
     * 用户注册并激活
     */
    public void registerAccount(String name, String pwd, boolean isAutoLogin) {
        // 注册并激活用户
        LoadingDialog.getInstance().showLoading(activity2, FlutterMultiLangModel.getFormattedText("contact_please_wait", null));
        // Phone and code are stored so a later SMS response keeps this code and a later verify
        // sends the same number.
        phoneNumber = name;
        checkCode = pwd;
        ActivityUtils.hideSoftInput(activity2);
        // The code goes through ShellUtils.desEncrypt together with the phone number, and only the
        // result is sent, as the second request parameter.
        String pas = ShellUtils.desEncrypt(name, checkCode);
        final boolean isAuto = isAutoLogin;
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(true, new Response.Listener<BaseLoginRequest.Result>() {
            @Override
            protected void onSuccess(BaseLoginRequest.Result t) {
                LoadingDialog.getInstance().dismissLoading();
                // Only registrations that are not automatic are reported as reg_register_ok.
                if (!isAuto) {
                    TrackUtil.reportSimpleEvent("reg_register_ok");
                }
                onCodeChanged("set");
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                AndroidUtils.showToast(e.getErrorMessage());
            }
        });

        request.setParams(name, pas);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 获取验证码
     */
    public void sendSmsCode(String phone) {
        // Stored first so a later verifySmsCode sends the same number.
        phoneNumber = phone;
        PhoneSMSCodeRequest smsCodeRequest = new PhoneSMSCodeRequest();
        smsCodeRequest.setPhone(phone);

        NetInterface.sendRequest(activity2, smsCodeRequest, new PhoneSMSCodeResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response result) {
                // The cast relies on the PhoneSMSCodeResponse instance passed to sendRequest being
                // the one handed back.
                PhoneSMSCodeResponse response = (PhoneSMSCodeResponse) result;
                if (result.isOk()) {
                    handleSmsResponse(response);
                } else {
                    AndroidUtils.showToast(result.getError());
                }
            }
        });

    }

    /**
     * Keeps the token for verifySmsCode and saves the access numbers along with the code. The
     * numbers are joined with commas and repeats are skipped: cm "A", cu "A", ct "B" gives "A,B".
     * An exception stops processing and is shown to the user as a toast.
     */
    private void handleSmsResponse(PhoneSMSCodeResponse resp) {

        try {
            // The token always replaces any earlier one, while the code is kept from the first
            // response unless checkCode is still empty.
            verifyToken = resp.token;
            // 第一次 设置验证码
            if (StringUtils.isEmpty(checkCode)) {
                checkCode = resp.code;
            }
            String username = resp.joinedAccessNumbers();

            // ECUtils.sendSms is called only when the response yields at least one access number.
            if (!StringUtils.isEmpty(username)) {
                ECUtils.sendSms(activity2, username, resp.code);
            }
        } catch (Exception e) {
            AndroidUtils.showToast(e.getMessage());
        }
    }


    /**
     * Only request code 1 is handled. Both dialog buttons verify the stored token; the one
     * labelled btn_dialog_ok also shows a loading dialog first, which the verify callbacks
     * dismiss. Any exception while building the dialog is swallowed without a message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            try {
                DialogFactory.createNormalDialogWithTitle(activity2, null,
                        FlutterMultiLangModel.getFormattedText("account_is_sms_send_success", null),
                        FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                verifySmsCode(verifyToken);
                            }
                        }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                LoadingDialog.getInstance().showLoading(activity2, FlutterMultiLangModel.getFormattedText("account_text_under_verify", null), true, false);
                                verifySmsCode(verifyToken);
                            }
                        });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The number must be non-null because equals is called on it. It is sent as codeType, and the
     * value "1" is also tracked as reg_vcode_voice.
     */
    public void resendCheckCode(String number, String phone) {
        phoneNumber = phone;
        TrackUtilCompat.trackLoginMethod("reg_vcode_resend", "register");
        if (number.equals("1")) {
            TrackUtilCompat.trackLoginMethod("reg_vcode_voice", "register");
        }

        TrackUtil.logReport("确定");
        CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
        request.accountId = accountId;
        request.phone = phone;
        request.codeType = number;

        NetInterface.sendRequest(activity2, request, new OpenResponse(), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                // A failure shows the server's error text; a success tells the register view that
                // the SMS code was sent.
                if (!response.isOk()) {
                    AndroidUtils.showToast(response.getError());
                } else {
                    registerView.onGetSmsCode(true);
                }
            }
        });
    }

    private void onCodeChanged(String number) {
    }

    /**
     * Sends the stored phoneNumber with the given token. On a passed check, the code from the
     * server replaces checkCode.
     */
    private void verifySmsCode(String verifyToken) {
        PhoneSMSCheckCodeRequest codeRequest = new PhoneSMSCheckCodeRequest(phoneNumber, verifyToken, new Response.Listener<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {
            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult valiCheckCodeResult) {
                LoadingDialog.getInstance().dismissLoading();
                // A response that arrives but does not pass the check gets a generic retry
                // message, unlike onFail, which shows the server's message.
                if (valiCheckCodeResult.isCheckSuccess()) {
                    checkCode = valiCheckCodeResult.getCheckCode();
                    onCodeChanged("set");
                } else {
                    AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("unknow_error_retry", null));
                }
            }

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(activity2);
            }

            @Override
            protected void onFail(NetworkException errorMessage) {
                LoadingDialog.getInstance().dismissLoading();
                AndroidUtils.showToast(errorMessage.getErrorMessage());
            }
        });
        NetManager.getInstance().enqueue(codeRequest);
    }

    public void setRegisterView(RegisterPhoneCapacity.IRegisterView registerView) {
        this.registerView = registerView;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setForgotPassword(boolean forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    /**
     * Shows the picture-code dialog; a checked code sends the SMS code to phone.
     */
    public void showPictureCodeDialog(String phone, String countryName) {
        // The listener receives this presenter along with the phone and country name. The dialog
        // is shown through the activity's support fragment manager, tagged with its class's simple
        // name.
        VerifyByPictureCodeDialog dialog = new VerifyByPictureCodeDialog();
        dialog.setOnCheckPictureCodeListener(new PictureCodeCheckListener(this, phone, countryName));
        dialog.show(activity2.getSupportFragmentManager(), VerifyByPictureCodeDialog.class.getSimpleName());
    }

    static FragmentActivity getActivity(RegisterPhonePresenter presenter) {
        return presenter.activity2;
    }

    static boolean isForgotPassword(RegisterPhonePresenter presenter) {
        return presenter.forgotPassword;
    }

    static AtomicBoolean getUuidCallbackDone(RegisterPhonePresenter presenter) {
        return presenter.requestDone;
    }

    static AtomicBoolean getUuidValid(RegisterPhonePresenter presenter) {
        return presenter.uuidSuccess;
    }

    /**
     * Lets the picture-code flow supply the token that verifySmsCode later sends.
     */
    static void setCodeToken(RegisterPhonePresenter presenter, String codeToken) {
        presenter.verifyToken = codeToken;
    }

    static void setErrorCode(RegisterPhonePresenter presenter, int taskId) {
        presenter.checkTaskId = taskId;
    }

    static RegisterPhoneCapacity.IRegisterView getRegisterView(RegisterPhonePresenter presenter) {
        return presenter.registerView;
    }

    /**
     * Tracks the outcome of a picture-code check: 100 sent, 2029 and 2020 account exists.
     */
    static void applyErrorCode(RegisterPhonePresenter presenter, int errorCode) {
        // Codes other than 100, 2029 and 2020 are not tracked. For example, with forgotPassword
        // true, code 2020 tracks reg_account_exist with type "forget".
        String type = presenter.forgotPassword ? "forget" : "register";
        if (errorCode == 100) {
            TrackUtilCompat.trackLoginMethod("reg_vcode_send", type);
        } else if (errorCode == 2029 || errorCode == 2020) {
            TrackUtilCompat.trackLoginMethod("reg_account_exist", type);
        }
    }
}
