/*
 * Wraps the shared dialog factory with an OK prompt and a cancel/OK prompt whose button texts come
 * from FlutterMultiLangModel keys.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

public class ShellDialogUtils {

    public static void showOkDialog(Activity activity, String message) {
        // null is passed for both the title and the button listener, and the created dialog is not
        // returned to the caller.
        DialogFactory.createSimpleDialog(activity, null, message, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
    }

    public static void showCancelDialog(Activity activity, String message,
                                        final DialogInterface.OnClickListener listener) {
        // A blank message falls back to the localized request_no_network_1 text.
        if (StringUtils.isBlank(message)) {
            message = FlutterMultiLangModel.getFormattedText("request_no_network_1", null);
        }

        // Cancel gets no listener; only the OK button reaches the caller's listener.
        DialogFactory.createNormalDialogWithTitle(activity, null, message, FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), null, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
            
            @Override
            public void onBtnClick(View view) {
                if (listener != null) {
                    // The listener receives a null dialog and which = 0, so it must not rely on
                    // either argument.
                    listener.onClick(null, 0);
                }
            }
        });
    }

    public interface InputCallBack {
        public abstract void onInput(String value);
    }
}
