package com.galvonex.account.login;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.CheckCodeTokenAndSendResponse;
import com.dornemex.eas.eclite.message.openserver.GetCodeTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeTokenResponse;
import com.dornemex.eas.eclite.message.openserver.GetUuidRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendMsgAndCreateUnactiveUserRequest;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.ocrm.im.R;
import com.galvonex.account.login.request.SendMsgByCodeLoginRequest;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.dialog.DialogFactory;

class PictureCodeCheckTask extends TaskManager.TaskRunnable<String> {
    final PictureCodeCheckListener listener;
    final VerifyByPictureCodeDialog dialog;
    final String pictureCode;
    final String pictureToken;
    /**
     * Written in run and read in onSuccess; it holds the most recent request's response, so an
     * early return in run leaves that failed response for onSuccess to report.
     */
    Response response;

    @Override
    public void onFail(String id, AbsException error) {
        // Only the loading dialog is dismissed here; the picture dialog is left as it is.
        LoadingDialog.getInstance().dismissLoading();
        if (RegisterPhonePresenter.isForgotPassword(listener.presenter)) {
            ToastUtils.showShortToastText(RegisterPhonePresenter.getActivity(listener.presenter), RegisterPhonePresenter.getActivity(listener.presenter).getString(R.string.toast_80));
        } else {
            ToastUtils.showShortToastText(RegisterPhonePresenter.getActivity(listener.presenter), RegisterPhonePresenter.getActivity(listener.presenter).getString(R.string.toast_81));
        }
    }

    @Override
    public void run(String param) throws AbsException {
        // Spins on the worker thread until the presenter marks its uuid callback done, because the
        // uuid-valid flag read next is only meaningful after that.
        while (!RegisterPhonePresenter.getUuidCallbackDone(listener.presenter).get()) {
            continue;
        }

        if (!RegisterPhonePresenter.getUuidValid(listener.presenter).get()) {
            GetUuidRequest request = new GetUuidRequest();
            request.deviceId = DeviceIDManager.getInstance().fetchDeviceId();
            // This response is read only to detect failure; on success its content is not used,
            // and the code-token step uses the device id directly.
            HttpRemoter.request(request, response = new OpenResponse());
            if (!response.isOk()) {
                if (RegisterPhonePresenter.isForgotPassword(listener.presenter)) {
                    // Sets a mode-specific error text so that onSuccess has a message to show.
                    response.setError(AndroidUtils.getStringRes(R.string.account_1));
                } else {
                    response.setError(AndroidUtils.getStringRes(R.string.account_2));
                }
                return;
            }
        }

        String deviceId = DeviceIDManager.getInstance().fetchDeviceId();
        GetCodeTokenRequest codeTokenRequest = new GetCodeTokenRequest();
        codeTokenRequest.uuid = deviceId;
        codeTokenRequest.phone = listener.phone;
        // Sends the last stored key update time and saves the new one returned, so the next
        // request carries it.
        codeTokenRequest.keyUpdateTime = AppPrefs.getCodeTokenExtra();
        HttpRemoter.request(codeTokenRequest, response = new GetCodeTokenResponse());
        if (response.isOk()) {
            String uuid = ((GetCodeTokenResponse) response).key;
            String codeToken = ((GetCodeTokenResponse) response).token;
            AppPrefs.setCodeTokenExtra(((GetCodeTokenResponse) response).keyUpdateTime);
            // An empty key keeps the previously stored uuid, which the SMS requests below then
            // fall back to.
            if (!StringUtils.isEmpty(uuid)) {
                AppPrefs.setUuid(uuid);
            }

            //忘记密码  免密登录
            if (RegisterPhonePresenter.isForgotPassword(listener.presenter)) {
                SendMsgByCodeLoginRequest smsRequest = new SendMsgByCodeLoginRequest();
                smsRequest.uuid = TextUtils.isEmpty(uuid) ? AppPrefs.getUuid() : uuid;
                smsRequest.phone = listener.phone;
                smsRequest.tokenPrefix = codeToken;
                smsRequest.tokenSuffix = deviceId;
                smsRequest.codeId = pictureCode;
                smsRequest.code = pictureToken;
                HttpRemoter.request(smsRequest, response = new CheckCodeTokenAndSendResponse());
                // Stores the response's code token on the presenter before onSuccess inspects the
                // result.
                RegisterPhonePresenter.setCodeToken(listener.presenter, ((CheckCodeTokenAndSendResponse) response).codeToken);
            } else {
                // Outside forgot-password mode the same inputs are sent, but the code token goes
                // in the password field and the uuid in uuidKey.
                SendMsgAndCreateUnactiveUserRequest smsRequest = new SendMsgAndCreateUnactiveUserRequest();
                smsRequest.uuidKey = TextUtils.isEmpty(uuid) ? AppPrefs.getUuid() : uuid;
                smsRequest.phone = listener.phone;
                smsRequest.password = codeToken;
                smsRequest.tokenSuffix = deviceId;
                smsRequest.codeId = pictureCode;
                smsRequest.code = pictureToken;
                HttpRemoter.request(smsRequest, response = new CheckCodeTokenAndSendResponse());
                RegisterPhonePresenter.setCodeToken(listener.presenter, ((CheckCodeTokenAndSendResponse) response).codeToken);
            }
        }
    }

    @Override
    public void onSuccess(String s) {
        LoadingDialog.getInstance().dismissLoading();
        int errorCode = response.getErrorCode();
        // The error code is passed to the presenter first, for success and failure alike.
        RegisterPhonePresenter.applyErrorCode(listener.presenter, errorCode);
        if (!response.isOk()) {
            String err = response.getError();
            // An empty server message falls back to the mode-specific text; for example,
            // forgot-password mode uses account_1.
            if (TextUtils.isEmpty(err)) {
                if (RegisterPhonePresenter.isForgotPassword(listener.presenter)) {
                    err = AndroidUtils.getStringRes(R.string.account_1);
                } else {
                    err = AndroidUtils.getStringRes(R.string.account_2);
                }
            }

            switch (errorCode) {
                // Codes 2029 and 2020 close the picture dialog and open a two-button dialog wired
                // to CancelVerifyClickListener and LoginExistingClickListener.
                case 2029:
                case 2020:
                    dialog.dismiss();
                    DialogFactory.createNormalDialogWithTitle(RegisterPhonePresenter.getActivity(listener.presenter), "",
                            RegisterPhonePresenter.getActivity(listener.presenter).getString(R.string.mydialog_content_register_exist),
                            AndroidUtils.getStringRes(R.string.btn_dialog_cancel),
                            new CancelVerifyClickListener(this),
                            AndroidUtils.getStringRes(R.string.account_3),
                            new LoginExistingClickListener(this));
                    break;

                default:
                    // Any other failure loads a new picture in the still-open dialog and toasts
                    // the error text.
                    dialog.refreshPictureCode();
                    ToastUtils.showShortToastText(RegisterPhonePresenter.getActivity(listener.presenter), err);
                    break;
            }
        } else {
            // 已发送手机验证码
            dialog.dismiss();
            // Tells the register view that the SMS code request succeeded.
            RegisterPhonePresenter.getRegisterView(listener.presenter).onGetSmsCode(true);
        }
    }

    PictureCodeCheckTask(PictureCodeCheckListener listener, VerifyByPictureCodeDialog dialog, String pictureCode, String pictureToken) {
        this.listener = listener;
        this.dialog = dialog;
        this.pictureCode = pictureCode;
        this.pictureToken = pictureToken;
    }
}
