/*
 * When MsgTopCloseDialog reports choice 0, the pin is removed for the current user at once with
 * the "delOnlySelf" mode. Choice 1 opens a confirmation dialog, and only its button listener sends
 * the "del" mode. Each choice is tracked with the group's type and id before any request is sent.
 * Nothing is shown while the activity is finishing or destroyed.
 */
package com.galvonex.ui.activity.chatnotification

import androidx.fragment.app.FragmentActivity
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.im.MessageChangeDataHelper
import com.galvonex.im.chat.model.ChatViewModels
import com.galvonex.ui.activity.chatnotification.dialog.MsgTopCloseDialog
import com.galvonex.utils.dialog.MyDialogBtnNormal

/**
 * Builds the dialogs for closing a pinned message in a chat. Both close actions go through
 * chatViewModels.recMsgViewModel.updateTopMsg.
 */
class ChatNotificationDialogKit(
    private val activity: FragmentActivity,
    private val chatViewModels: ChatViewModels
) {


    /**
     * showTopCloseDialog checks this first so it never adds a fragment dialog to an activity that
     * is finishing or already destroyed.
     */
    private fun isActivityUnavailable() = activity.isFinishing || activity.isDestroyed

    fun showTopCloseDialog(
        recMsg: RecMessageItem,
        group: Group,
        listener: MessageChangeDataHelper.ActionSwitchListener
    ) {
        if (isActivityUnavailable()) return
        val dialog = MsgTopCloseDialog()
        dialog.setListener {
            // The listener's source is untyped, so only Int values 0 and 1 do anything. Any other
            // value or type closes the choice with no request and no tracking.
            if (it.source is Int) {
                if (it.source == 0) {
                    SensorsManager.ChatBoardClick.trackChatBoardClick(
                        group.groupTypeZhValue,
                        group.groupId,
                        "消息区域",
                        "仅对自己取消置顶"
                    )
                    // There is no confirmation step on this path, so the update request goes out
                    // as soon as option 0 is picked.
                    chatViewModels.recMsgViewModel.updateTopMsg(
                        recMsg,
                        "delOnlySelf",
                        listener
                    )
                } else if (it.source == 1) {
                    SensorsManager.ChatBoardClick.trackChatBoardClick(
                        group.groupTypeZhValue,
                        group.groupId,
                        "消息区域",
                        "对所有群成员取消置顶"
                    )
                    // Unlike option 0, this path does not call updateTopMsg itself. The request
                    // waits for the user to confirm in the second dialog.
                    showRemoveConfirm(recMsg, listener)
                }
            }
        }
        dialog.show(activity.supportFragmentManager, "msg_top_close")
    }

    private fun showRemoveConfirm(
        item: RecMessageItem,
        listener: MessageChangeDataHelper.ActionSwitchListener
    ) {
        // The dialog can be dismissed with back, which sends nothing, but a tap outside it does
        // not dismiss it.
        val dialog = MyDialogBtnNormal(activity).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setTextColor(R.color.text_common_base_3)
        }
        // The trailing lambda is the button listener that sends the "del" mode for every group
        // member. The cancel label has no action of its own.
        dialog.showWithButtonListeners(
            FlutterMultiLangModel.getFormattedText("tips", null),
            FlutterMultiLangModel.getFormattedText("chat_confirm_remove_for_all_group_members", null),
            FlutterMultiLangModel.getFormattedText("cancel", null),
            null,
            FlutterMultiLangModel.getFormattedText("chat_top_msg_remove_sure", null)
        ) {
            chatViewModels.recMsgViewModel.updateTopMsg(item, "del", listener)
        }
        // Lets a long title wrap onto several lines instead of being cut to one.
        dialog.setTitleSingleLine(false)
    }

}
