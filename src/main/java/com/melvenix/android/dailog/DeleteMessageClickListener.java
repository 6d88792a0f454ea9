/*
 * Click handler for deleting a message. When the util's activity passes isChatContext, it first
 * reports the tap for the message id, then opens a confirmation dialog whose buttons are
 * CancelDeleteListener and ConfirmDeleteListener. Both button listeners get this instance and read
 * its util and messageId fields, which is why those fields are final and visible within the
 * package.
 */
package com.melvenix.android.dailog;

import android.view.View;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.dialog.DialogFactory;

class DeleteMessageClickListener implements View.OnClickListener {
    final ShareChatMsgUtil util;
    final String messageId;

    DeleteMessageClickListener(ShareChatMsgUtil util, String messageId) {
        this.util = util;
        this.messageId = messageId;
    }

    public void onClick(View view) {
        // Outside a chat context the click does nothing: no report and no dialog.
        if (ShareChatMsgUtil.isChatContext(ShareChatMsgUtil.activityOf(this.util))) {
            ShareChatMsgUtil.onReportMessageRight(this.util, this.messageId);
            DialogFactory.createNormalDialog(ShareChatMsgUtil.activityOf(this.util),
                    FlutterMultiLangModel.getFormattedText("delete_msg_title", null),
                    FlutterMultiLangModel.getFormattedText("delete_msg_content", null),
                    FlutterMultiLangModel.getFormattedText("cancel", null),
                    new CancelDeleteListener(this),
                    FlutterMultiLangModel.getFormattedText("group_member_confirm_delete", null),
                    new ConfirmDeleteListener(this), false, false);
        }
    }
}
