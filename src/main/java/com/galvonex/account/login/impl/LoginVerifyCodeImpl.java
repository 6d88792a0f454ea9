/*
 * Drives the verification-code screen. A source string picks the flow: "from_3td" binds a phone to
 * a third-party account, "register" registers, "forget" resets a password, "trust" trusts the
 * device, and "active" activates a login name. Each typed code goes through ShellUtils.desEncrypt,
 * keyed by the inherited phone, before it is sent. Failures and SMS info go to the IView set by
 * setVerifyView, while successes go to the inherited view. captchaId is written by loadPictureCode
 * and read by checkPictureCode, so a picture must load before a picture code is checked.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDResponse;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.message.openserver.VerifyCheckCodeOnlyRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactoryDelegate;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.VerifySmsCodeAndActiveLoginNameRequest;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.contact.ctutils.DBIndexUploadChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.UpdatePhoneAccountRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

/**
 * 验证验证码页面实现类
 */
public class LoginVerifyCodeImpl extends ILogin {

    public LoginVerifyCodeImpl(Activity activity) {
        super(activity);
        // hostActivity holds the same activity and is used for string lookup and for the
        // ECVerificationCodeActivity checks that open the set-password screen.
        this.hostActivity = activity;
    }

    /**
     * Callbacks for failures and SMS info only; successful steps report through the inherited view
     * instead.
     */
    public interface IView {
        public void returnGetCodeFailed(String msg);

        public void returnCheckCodeFailed(int error, String msg);

        public void returnPhoneSMSInfoOK(PhoneSMSCodeResponse response);

        public void returnPhoneSMSInfoFailed(String msg);
    }

    private IView verifyView;
    private Activity hostActivity;
    /**
     * Id of the picture captcha loaded last; it is null until loadPictureCode succeeds and is sent
     * as codeId when a picture code is checked.
     */
    private String captchaId;

    // Lets the separate SMS-info callback class reach the private view
    static IView getVerifyView(LoginVerifyCodeImpl impl) {
        return impl.verifyView;
    }

    /**
     * Must be set before any request finishes, since the callbacks call verifyView without a null
     * check.
     */
    public void setVerifyView(IView verifyView) {
        this.verifyView = verifyView;
    }

    /**
     * The verify screen starts no photo request of its own, so a photo result needs no work.
     */
    public void onPhotoResult() {
    }

    public void handleCodeInput(String codes, boolean fromPasteboard) {

    }

    /**
     * Sends the encrypted code with the open token and a type flag. On success, a logged-in user
     * gets the device marked reliable and the screen closes with RESULT_OK. Otherwise the user is
     * logged in with the pending token.
     */
    public void updatePhoneAccount(String checkCode, final boolean trustDevice) {

        UpdatePhoneAccountRequest request = new UpdatePhoneAccountRequest(new com.galvonex.networksdk.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                if (AccountUtil.isLoggedIn()) {
                    ToastUtils.showShortToastText(activity, hostActivity.getString(R.string.toast_success_to_verify));
                    // Marked reliable only on the logged-in path; the token-login path leaves this
                    // flag alone.
                    UserPrefs.setDeviceReliable(true);
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                } else {
                    loginByToken();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Passes the server error code as well as the message, so the view can tell
                // failure kinds apart.
                verifyView.returnCheckCodeFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });
        String encryptedCode = ShellUtils.desEncrypt(phone, checkCode);
        // trustDevice true sends "2", false sends "3"; the "trust" source always passes true.
        String type = trustDevice ? "2" : "3";
        request.setParams(AppSPConfigModule.getInstance().getOpenToken(),
                phone, encryptedCode, type);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Tracking events fire for every source before dispatch. Unknown sources, including null, skip
     * any server check and go straight to the set-password screen when the host is
     * ECVerificationCodeActivity. For example, source "trust" leads to
     * updatePhoneAccount(checkCode, true).
     */
    public void onVerifyCodeNext(final String source, final String checkCode, final String unionId, final String accessToken, final String wechatOpenId) {
        TrackUtil.logReport("invite_vcode_next");
        TrackUtilCompat.trackLoginMethod("reg_vcode_click", source);

        // The code is only checked here; binding follows in a second request.
        if ("from_3td".equals(source)) {
            String encryptedCode = ShellUtils.desEncrypt(phone, checkCode);
            VerifyCheckCodeOnlyRequest request = new VerifyCheckCodeOnlyRequest();
            request.phone = phone;
            request.checkCode = encryptedCode;
            NetInterface.sendRequest(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response response) {
                            if (response.isOk()) {
                                // Passes the plain code, because bindMobileToThirdAccount encrypts
                                // it again itself.
                                bindMobileToThirdAccount(source, checkCode, unionId, accessToken, wechatOpenId);
                            } else {
                                verifyView.returnCheckCodeFailed(response.getErrorCode(), response.getError());
                            }
                        }
                    });
        } else if ("register".equals(source)) {
            // Registration checks the code and activates the user in a single request, so there is
            // no separate check first.
            registerByCheckCode(checkCode);
        } else if ("forget".equals(source)) {
            String encryptedCode = ShellUtils.desEncrypt(phone, checkCode);
            VerifyCheckCodeOnlyRequest request = new VerifyCheckCodeOnlyRequest();
            request.phone = phone;
            request.checkCode = encryptedCode;
            NetInterface.sendRequest(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response response) {
                            if (response.isOk()) {
                                // After a good check, only an ECVerificationCodeActivity host
                                // moves on; any other host gets no further step.
                                if (hostActivity instanceof ECVerificationCodeActivity) {
                                    ((ECVerificationCodeActivity) hostActivity).gotoSetPwdActivity();
                                }
                            } else {
                                verifyView.returnCheckCodeFailed(response.getErrorCode(), response.getError());
                            }
                        }
                    });
        } else if ("trust".equals(source)) {
            updatePhoneAccount(checkCode, true);
        } else if ("active".equals(source)) {
            activateLoginName(checkCode);
        } else {
            if (hostActivity instanceof ECVerificationCodeActivity) {
                ((ECVerificationCodeActivity) hostActivity).gotoSetPwdActivity();
            }
        }
    }

    /**
     * isVoiceCode must not be null, since equals is called on it, and "1" adds the voice tracking
     * event. Each source has its own resend route; a source matching none of them is only tracked.
     */
    public void onResendCode(final String isVoiceCode, final String source, final String curRegisterPhone, final String phoneTrust) {
        TrackUtilCompat.trackLoginMethod("reg_vcode_resend", source);
        if (isVoiceCode.equals("1"))
            TrackUtilCompat.trackLoginMethod("reg_vcode_voice", source);

        if ("from_3td".equals(source)) {
            TrackUtil.logReport("reg_ok");
            TrackUtil.reportInviteRegisterSure(FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null));
            CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
            // Third-party resends identify the user by the token and userId kept statically in
            // ThirdpartyAccountUtil.
            request.token = ThirdpartyAccountUtil.token;
            request.phone = phone;
            request.voiceCode = isVoiceCode;
            request.userId = ThirdpartyAccountUtil.userId;
            NetInterface.sendRequest(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response response) {
                            if (!response.isOk()) {
                                verifyView.returnGetCodeFailed(response.getError());
                            } else {
                                view.returnGetCodeOK();
                            }
                        }
                    });
        } else if ("forget".equals(source)) {
            // Password reset first asks for a picture captcha. On confirm, the typed text is
            // checked together with isVoiceCode, which is sent as the request type.
            MyDialogBtnEdit editDialog = DialogFactoryDelegate.createEditDialog
                    (activity, null, FlutterMultiLangModel.getFormattedText("input_pic_check_code", null), "",
                            FlutterMultiLangModel.getFormattedText("cancel", null), null,
                            FlutterMultiLangModel.getFormattedText("contact_makesure", null), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // The typed picture code is read from the clicked view's tag,
                                    // cast to String.
                                    String picCheckCode = (String) view.getTag();
                                    checkPictureCode(picCheckCode, isVoiceCode);
                                }
                            }, false);
            // Tapping the picture fetches a fresh captcha, which also replaces captchaId.
            editDialog.getIconView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPictureCode(editDialog);
                }
            });
            // The first load runs straight away, so a picture and its id exist before the user can
            // confirm.
            loadPictureCode(editDialog);
        } else if ("trust".equals(source)) {
            MobileBindGetVCodeRequest request2 = new MobileBindGetVCodeRequest();
            request2.openId = ShellContextParamsModule.getInstance().getAppVersion();
            request2.phone = phone;
            request2.voiceCode = isVoiceCode;
            // executeAsync, unlike sendRequest, takes no activity.
            NetInterface.executeAsync(request2, new MobileBindGetVodeResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response response) {
                    if (response.isOk()) {
                        view.returnGetCodeOK();
                    } else {
                        verifyView.returnGetCodeFailed(response.getError());
                    }
                }
            });
        } else if ("register".equals(source)) {
            TrackUtil.reportInviteRegisterSure(FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null));
            // Registration resends through the inherited sendCheckCode with the register phone and
            // flag true.
            sendCheckCode(phone, curRegisterPhone, true, null, isVoiceCode);
        } else if ("active".equals(source)) {
            // With a phoneTrust value, "active" resends through sendCheckCode with flag false;
            // without one it falls back to resendCode.
            if (!StringUtils.isEmpty(phoneTrust)) {
                sendCheckCode(phone, phoneTrust, false, null, isVoiceCode);
            } else {
                resendCode(phone, isVoiceCode);
            }
        }
    }

    /**
     * Pairs the typed text with the stored captchaId. Success is reported as a code obtained, so
     * the view treats it like any other resend.
     */
    private void checkPictureCode(String checkCode, String type) {
        final CheckPictureCodeRequest request = new CheckPictureCodeRequest();
        request.phone = phone;
        request.codeId = captchaId;
        request.code = checkCode;
        request.type = type;
        NetInterface.sendRequest(activity, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                if (!response.isOk()) {
                    verifyView.returnGetCodeFailed(response.getError());
                } else {
                    view.returnGetCodeOK();
                }
            }
        });
    }

    private void loadPictureCode(final MyDialogBtnEdit editDialog) {
        GetCodeIDRequest request = new GetCodeIDRequest();

        // The spinner shows and the picture hides until the response arrives.
        editDialog.getProgressBar().setVisibility(View.VISIBLE);
        editDialog.getIconView().setVisibility(View.INVISIBLE);

        NetInterface.executeAsync(request, new GetCodeIDResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // A closing screen is left alone: the early return skips the image load and
                    // leaves the spinner as it is.
                    if (ActivityUtils.isActivityFinishing(activity))
                        return;
                    captchaId = ((GetCodeIDResponse) response).id;
                    // Builds the image URL from the base address for type 3 plus the string
                    // resource formatted with the new id.
                    String url = HttpRemoter.getUrlByType(3) + activity.getResources().getString(R.string.getcode_image_url, ((GetCodeIDResponse) response).id);
                    ImageLoaderUtils.loadImageSized(activity, url, editDialog.getIconView(), 0, false);
                    editDialog.getProgressBar().setVisibility(View.GONE);
                    editDialog.getIconView().setVisibility(View.VISIBLE);

                } else {
                    // On failure the old picture comes back, so the user can tap it to retry.
                    editDialog.getProgressBar().setVisibility(View.GONE);
                    editDialog.getIconView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Logs in with the pending uid, token and domain from RuntimeConfig. On success it resets the
     * person cache if a migration is due, runs the index check, and refreshes person info. Only
     * after that refresh does it enter home, notify the view and close the screen.
     */
    private void loginByToken() {
        SchemeUtil.loginByToken(activity, RuntimeConfig.getPendingUid(), RuntimeConfig.getPendingToken(),
                RuntimeConfig.getPendingDomain(), null, new SchemeUtil.LoginByTokenListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
                            DatabaseMigrateUtils.resetPersonCache();
                        }
                        DBIndexUploadChecker.getInstance().checkIndexes(new DBIndexUploadChecker.OnCheckListener() {
                            @Override
                            public void onResult(boolean needsUpload) {
                                ActivityIntentTools.notifyPersonInfoUpdated(activity, null, new SchemeUtil.UpdatePersonInfoListener() {
                                    @Override
                                    public void onPersonInfoUpdated() {
                                        RegisterFlowUtil.getInstance().enterHomeAfterScheme(activity);
                                        view.returnMelveNixAuthOK();
                                        activity.finish();
                                    }
                                }, false, true);
                            }
                        });
                    }

                    @Override
                    public void onLoginFallback() {
                        // A fallback has no error text of its own, so the localized "login_fail"
                        // text is reported through the get-code failure callback.
                        String errorMsg = FlutterMultiLangModel.getFormattedText("login_fail", null);
                        verifyView.returnGetCodeFailed(errorMsg);
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        verifyView.returnGetCodeFailed(error);
                    }
                }, false);

    }

    /**
     * Checks the code and activates the user; success logs the report event and continues with the
     * inherited doLogin.
     */
    private void registerByCheckCode(String checkCode) {
        String encryptedCode = ShellUtils.desEncrypt(phone, checkCode);
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(false, new com.galvonex.networksdk.network.Response.Listener<BaseLoginRequest.Result>() {
            @Override
            protected void onSuccess(BaseLoginRequest.Result result) {
                TrackUtil.logReport("reg_register_ok");
                doLogin();
            }

            @Override
            protected void onFail(NetworkException e) {
                verifyView.returnCheckCodeFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });
        request.setParams(phone, encryptedCode);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends the third-party userId, the phone as account, the environment config as appClientId,
     * and the WeChat ids together with the encrypted code. On success it logs in with the stored
     * third-party token as "WECHAT". The only caller is the "from_3td" branch, so the source check
     * here always holds.
     */
    private void bindMobileToThirdAccount(String source, String checkCode, String unionId, String accessToken, String wechatOpenId) {
        final MobileBindThirdAccountRequest request = new MobileBindThirdAccountRequest();
        request.userId = ThirdpartyAccountUtil.userId;
        request.account = phone;
        request.appClientId = MelvenixConfiguration.envConfig;
        // Encrypted with account, which holds the same phone as the other flows use.
        request.checkCode = ShellUtils.desEncrypt(request.account, checkCode);
        request.unionId = unionId;
        request.accessToken = accessToken;
        request.wechatOpenId = wechatOpenId;
        NetInterface.sendRequest(activity, request, new MobileBindThirdAccountResponse(),
                new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
                    @Override
                    public void callback(com.dornemex.eas.eclite.support.net.Response response) {
                        // The loading dialog is dismissed before the result is read, so it closes
                        // on both success and failure.
                        LoadingDialog.getInstance().dismissLoading();
                        if (response.isOk()) {
                            if ("from_3td".equals(source)) {
                                loginByThirdToken(ThirdpartyAccountUtil.token,
                                        ThirdpartyAccountUtil.tokenSecret, "WECHAT", null, "0", phone);
                            }
                        } else {
                            verifyView.returnCheckCodeFailed(response.getErrorCode(), response.getError());
                        }
                    }
                });
    }

    /**
     * Checks the SMS code and activates the login name in one request; success continues with
     * doLogin, and failure passes the error code and message to the view.
     */
    private void activateLoginName(String checkCode) {
        String encryptedCode = ShellUtils.desEncrypt(phone, checkCode);
        VerifySmsCodeAndActiveLoginNameRequest request = new VerifySmsCodeAndActiveLoginNameRequest(new com.galvonex.networksdk.network.Response.Listener<BaseLoginRequest.Result>() {
            @Override
            protected void onSuccess(BaseLoginRequest.Result result) {
                doLogin();
            }

            @Override
            protected void onFail(NetworkException e) {
                verifyView.returnCheckCodeFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });
        request.setParams(phone, encryptedCode);
        NetManager.getInstance().enqueue(request);

    }
}
