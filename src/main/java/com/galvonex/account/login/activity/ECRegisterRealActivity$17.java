/*
 * Handles a tap on a highlighted span in the registration screen's code-help text by opening one
 * of two confirmation dialogs. It reaches the activity's private code field, presenter and phone
 * number through ECRegisterRealActivity's static accessors. Those accessors return whatever the
 * host last stored, so phoneNumber is only set after a tap on the get-code label or the next
 * button has passed validatePhoneInput.
 */
package com.galvonex.account.login.activity;

import android.view.View;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

class ECRegisterRealActivity$17 implements HightLightTaskClickSpan.HightLightTaskClickListener {
    /**
     * Host screen whose fields the click handling reads and drives through the static accessors.
     */
    ECRegisterRealActivity activity;

    @Override
    public void onClick(String tex) {
        // The span label is the only thing that selects the branch. A tapped text equal to the
        // localized voice-verification string gets the notice dialog with an agree button; any
        // other text gets the SMS confirm dialog below.
        if (FlutterMultiLangModel.getFormattedText("account_text_verify_voice", null).equals(tex)) {
            DialogFactory.createNormalDialogWithTitle(ECRegisterRealActivity.getActivity(activity), null, FlutterMultiLangModel.getFormattedText("account_text_verify_notice_by_phone", null), FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), null, FlutterMultiLangModel.getFormattedText("account_text_agree", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    ECRegisterRealActivity.getCodeEdit(activity).setText("");
                    ECRegisterRealActivity.getCodeEdit(activity).requestFocus();
                    // Clears and refocuses the code field before resending, so the old code cannot
                    // be submitted with the new one. This path passes "1", while the activity's
                    // resend label passes "0".
                    ECRegisterRealActivity.getPresenter(activity).resendCheckCode("1", ECRegisterRealActivity.getPhoneNumber(activity));
                }
            });
            return;
        }
        TrackUtilCompat.trackLoginMethod("reg_vcode_uplinksms", "register");
        // Cancel and OK each log a tracking event with the button's label. Only OK asks the
        // presenter to send an SMS code for the stored number.
        DialogFactory.createNormalDialogWithTitle(ECRegisterRealActivity.getActivity(activity), null, FlutterMultiLangModel.getFormattedText("account_text_verify_voice", null), FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                TrackUtilCompat.trackLoginMethod("reg_vcode_uplinksms_cancel", "register");
                TrackUtil.reportInviteVcodeUpcheck("取消");
            }
        }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
            @Override
            public void onBtnClick(View v) {
                TrackUtilCompat.trackLoginMethod("reg_vcode_uplinksms_confirm", "register");
                ECRegisterRealActivity.getPresenter(activity).sendSmsCode(ECRegisterRealActivity.getPhoneNumber(activity));
                TrackUtil.reportInviteVcodeUpcheck("确定");
            }
        });
    }

}
