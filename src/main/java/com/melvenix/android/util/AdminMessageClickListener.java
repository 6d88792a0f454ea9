/*
 * Handles a click on a highlighted span by showing a confirmation dialog with localized title,
 * message and button texts. Only when the confirming button is pressed does it ask
 * AppOperationsUtil to send a type 1 admin message for the held activity.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

class AdminMessageClickListener implements HightLightTaskClickSpan.HightLightTaskClickListener {
    @Override
    public void onClick(String spanText) {
        DialogFactory.createNormalDialogWithTitle(activity,
                FlutterMultiLangModel.getFormattedText("app_operation_1", null),
                FlutterMultiLangModel.getFormattedText("app_operation_2", null),
                FlutterMultiLangModel.getFormattedText("app_operation_3", null),
                null, FlutterMultiLangModel.getFormattedText("app_operation_4", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        AppOperationsUtil.sendAdminMessage(activity);
                    }
                });
    }

    /**
     * Not assigned in this class. The activity stored here hosts the dialog and later receives the
     * toast with the send result.
     */
    Activity activity;
}
