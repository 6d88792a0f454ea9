/*
 * Confirm button of the delete-message dialog that DeleteMessageClickListener builds. It deletes
 * the util's message through the chat fragment, then reports the choice with the localized "sure"
 * label.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.MyDialogBase;

class ConfirmDeleteListener implements MyDialogBase.onBtnClickListener {
    final DeleteMessageClickListener parent;

    ConfirmDeleteListener(DeleteMessageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBtnClick(View v) {
        // Deletion runs before the report. The message comes from the util, while the report uses
        // the parent's messageId.
        ShareChatMsgUtil.chatFragmentOf(this.parent.util).deleteMessage(ShareChatMsgUtil.messageOf(this.parent.util));
        ShareChatMsgUtil.onReportMessageRightWith(
                this.parent.util, this.parent.messageId, FlutterMultiLangModel.getFormattedText("sure", null), "");
    }
}
