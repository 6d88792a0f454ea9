/*
 * Cancel button of the delete-message dialog that DeleteMessageClickListener builds. It deletes
 * nothing and only reports the choice for the parent's message id.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.MyDialogBase;

class CancelDeleteListener implements MyDialogBase.onBtnClickListener {
    final DeleteMessageClickListener parent;

    CancelDeleteListener(DeleteMessageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBtnClick(View v) {
        // The report pairs the parent's util and message id with the localized cancel label and an
        // empty last argument.
        ShareChatMsgUtil.onReportMessageRightWith(
                this.parent.util, this.parent.messageId, FlutterMultiLangModel.getFormattedText("cancel", null), "");
    }
}
