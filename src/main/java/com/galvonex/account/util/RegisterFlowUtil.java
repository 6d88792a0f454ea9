package com.galvonex.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.config.ICloseDateBase;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.config.UserManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.KickOutLoadingDialog;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.networksdk.network.Response;

/**
 * The steps around a login: checking the user (by the saved token or by name and password),
 * entering the home page afterwards, starting the registration, and signing out to the login
 * page.
 */
public class RegisterFlowUtil {

    private static volatile RegisterFlowUtil instance;

    /**
     * The outcome of checking the user. onFailed gets the server's error code and message.
     */
    public interface VerifyUserListener {
        void onSuccess(User user);

        void onFailed(int code, String message);
    }

    private RegisterFlowUtil() {
    }

    public static RegisterFlowUtil getInstance() {
        if (instance == null) {
            synchronized (RegisterFlowUtil.class) {
                if (instance == null) {
                    instance = new RegisterFlowUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in again with the token pair the last login saved.
     */
    public void verifyByToken(Activity activity, VerifyUserListener listener, boolean showLoading) {
        MCloudBusiness.loginWithToken(activity, new VerifyDelegate(listener, showLoading),
                UserPrefs.getToken(), UserPrefs.getTokenSecret(), UserPrefs.getNetwork(), null);
    }

    /**
     * Logs in with a user name (phone, e-mail or job number) and password.
     */
    public void verifyByPassword(Activity activity, String userName, String password,
                                 VerifyUserListener listener, boolean showLoading) {
        MCloudBusiness.loginWithInputs(activity, null, new VerifyDelegate(listener, showLoading),
                ShellContextParamsModule.getInstance().getCust3gNo(), userName, password, null);
    }

    /**
     * After a login: the user that the login saved becomes the current one. Fails when the login
     * saved none.
     */
    public void loginWithConfig(Activity activity, VerifyUserListener listener, boolean showLoading) {
        User user = UserPrefs.getUser();
        if (user == null) {
            if (listener != null) {
                listener.onFailed(-1, "");
            }
            return;
        }
        RuntimeConfig.setCurrentUser(user);
        RuntimeConfig.forceLogout = false;
        if (listener != null) {
            listener.onSuccess(user);
        }
    }

    /**
     * Opens the home page and closes the calling page (when it is one). With newTask the home page
     * starts a new task in place of the current one (a login from outside the app).
     */
    public void enterHome(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FoldUtils.getHomeClass());
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the home page over the calling page, which the caller closes itself.
     */
    public void enterHomeAfterScheme(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FoldUtils.getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the registration (phone number first).
     */
    public void startRegister(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, ECRegisterRealActivity.class));
    }

    /**
     * Signs out: clears the user's data and opens the login page.
     */
    public void logout(Activity activity) {
        UserManager.logout(activity, new ICloseDateBase() {
            @Override
            public void onDbClose() {
                toLogin(activity, "");
            }

            @Override
            public void onDbCloseException() {
                toLogin(activity, "");
            }
        }, false);
    }

    /**
     * Signs out behind a "please wait" dialog.
     */
    public void logoutWithDialog(Activity activity) {
        KickOutLoadingDialog.getInstance().show(activity,
                FlutterMultiLangModel.getFormattedText("account_exit_please_wait", null));
        logout(activity);
    }

    /**
     * Signs out so that the user logs in again with a password (e.g. the gesture was forgotten).
     */
    public void reLogin(Activity activity) {
        logoutWithDialog(activity);
    }

    private void toLogin(Activity activity, String error) {
        KickOutLoadingDialog.getInstance().dismiss();
        FoldUtils.finishSelf();
        if (activity != null) {
            FlutterLoginActivity.Companion.start(activity, true, error);
            activity.finish();
        }
    }

    /**
     * Hands a login's outcome to a VerifyUserListener: MCloudBusiness calls onLoginFailed for
     * every response, and shouldReloadConfig once the login was saved.
     */
    private static final class VerifyDelegate extends MCloudBusiness.AuthDelegate {
        private final VerifyUserListener listener;
        private final boolean showLoading;

        VerifyDelegate(VerifyUserListener listener, boolean showLoading) {
            this.listener = listener;
            this.showLoading = showLoading;
        }

        @Override
        public boolean shouldReloadConfig() {
            if (listener != null) {
                listener.onSuccess(UserPrefs.getUser());
            }
            return false;
        }

        /**
         * MCloudBusiness shows its loading dialog when this is false.
         */
        @Override
        public boolean shouldShowLoading() {
            return !showLoading;
        }

        @Override
        public boolean isSilentFailure() {
            return true;
        }

        @Override
        public boolean onLoginFailed(Response res) {
            if (!res.isSuccess() && listener != null) {
                listener.onFailed(res.getError().getErrorCode(), res.getError().getErrorMessage());
            }
            return true;
        }
    }
}
