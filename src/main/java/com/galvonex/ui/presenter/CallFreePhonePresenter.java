/*
 * Shows a call dialog for an encrypted phone number. The number is decrypted asynchronously
 * through SecretDataManager, folded into a single help line, and shown in a dialog where selecting
 * the line dials it. setActivity must be called before callFreePhone, because with no activity, or
 * one that is finishing, nothing happens. The activity has to be a FragmentActivity, since the
 * dialog is shown through its support fragment manager. Tablets get the pad dialog and other
 * devices get the standard one.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.ui.contract.ICallFreePhonePresenter;
import com.galvonex.ui.iview.ICallFreePhoneView;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.userdetail.ui.UserCallPadDialog;

import java.util.ArrayList;
import java.util.List;

public class CallFreePhonePresenter implements ICallFreePhonePresenter {

    private Activity activity;

    private ICallFreePhoneView view;

    public void setView(ICallFreePhoneView view) {
        this.view = view;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessor that lets other classes in this package read the presenter's activity.
     */
    static Activity getActivity(CallFreePhonePresenter presenter) {
        return presenter.activity;
    }

    /**
     * Empty or null numbers are ignored; any other number is shown with an empty prefix.
     */
    public void callFreePhone(String freePhone, boolean isPhone) {
        if (!TextUtils.isEmpty(freePhone)) {
            showDecryptedPhone(freePhone, "");
        }
    }

    private void showDecryptedPhone(String phone, final String prefix) {
        // Checked once, before the decryption request is sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SecretDataManager.getInstance().decrypt(phone, new SecretDataManager.ICallBack() {
            @Override
            public void onResult(String decryptedPhone) {
                final List<String> helpMessage = new ArrayList<>();
                YZJLog.debugDefault("decryptSecretData#decryptPhone");
                // With the empty prefix from callFreePhone and a decrypted value of "12345",
                // helpPhone is " 12345" with a leading space, and this same string is both
                // displayed and dialed.
                String helpPhone = prefix + " " + decryptedPhone;
                // The dialog gets a single row: the localized "app_expired_call" text, a space,
                // then helpPhone.
                helpMessage.add(FlutterMultiLangModel.getFormattedText("app_expired_call", null) + " " + helpPhone);
                // The cast to FragmentActivity throws ClassCastException for a plain Activity;
                // that exception, and any other thrown while building or showing either dialog, is
                // caught here and nothing further happens.
                try {
                    if (AutoApplication.isPad(activity)) {
                        UserCallPadDialog.newInstance(activity)
                                .setContentItemListener(new UserCallDialog.DialogContentItemListener() {
                                    @Override
                                    public void onContentSelected(String str) {
                                        // The selected row's string is not consulted; the number
                                        // dialed is always helpPhone.
                                        IntentUtils.dial(activity, helpPhone);
                                    }
                                })
                                .withData(helpMessage)
                                .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallPadDialog.class.getCanonicalName());
                    } else {
                        UserCallDialog.newInstance()
                                .setContentItemListener(new UserCallDialog.DialogContentItemListener() {
                                    @Override
                                    public void onContentSelected(String str) {
                                        IntentUtils.dial(activity, helpPhone);
                                    }
                                })
                                .withData(helpMessage)
                                .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
