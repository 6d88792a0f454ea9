/*
 * Checks a new password, encrypts it with a given public key and keeps the result, then sends it
 * with the user name and old password in a change-password request queued on NetManager. On
 * success the user name is saved to preferences and the bound view is told. On failure an error
 * toast is shown. validatePassword must return true before changePassword, and setPwdView must be
 * called before a success reply arrives.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.ShellUtils;
import com.ocrm.im.R;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePasswordRequest;

public class LoginSetPwdImpl extends ILogin {

    /**
     * Set only when validatePassword passes, and kept across calls, so a later failed check leaves
     * the last accepted value in place.
     */
    private String encryptedPassword;
    private IView view;

    public boolean validatePassword(final String pwd, final String pubKey) {
        if (StringUtils.isEmpty(pwd)) {
            T.showToast(activity, AndroidUtils.getStringRes(R.string.account_17));
            return false;
        }
        // Bounds are inclusive: lengths 6 and 18 pass, while 5 and 19 fail.
        if (pwd.length() < 6 || pwd.length() > 18) {
            T.showToast(activity, AndroidUtils.getStringRes(R.string.account_18));
            return false;
        }
        encryptedPassword = ShellUtils.desEncrypt(pubKey, pwd);

        return true;
    }

    /**
     * 修改密码
     */
    public void changePassword(final String userName, final String oldPwd) {
        ChangePasswordRequest changePwdRequest = new ChangePasswordRequest(
                userName,
                encryptedPassword,
                oldPwd,
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void responseData) {
                        UserPrefs.setUserName(userName);
                        // Throws if setPwdView was never called, because view is still null.
                        view.returnModifyPwdOK();
                    }

                    @Override
                    protected void onFail(NetworkException networkException) {
                        T.showToast(MelvenixApplication.getContext(), networkException.getErrorMessage());
                    }
                });

        // Queued asynchronously, so the method returns before the reply arrives.
        NetManager.getInstance().enqueue(changePwdRequest);
    }

    /**
     * 绑定View
     */
    public void setPwdView(IView view) {
        this.view = view;
    }

    public LoginSetPwdImpl(Activity caller) {
        super(caller);
    }

    public interface IView {
        void returnModifyPwdOK();
    }
}
