/*
 * Runs chat message actions for the screen reached through chatView: checking pin and top status,
 * deleting messages, submitting messages as an ITSM record and toggling a top message. Each action
 * reads the group from chatView, launches a coroutine in viewModelScope, sends a request through
 * NetManagerKt and reports back through chatView or a listener. chatView must be assigned before
 * any method is called. Failures and multi-select actions are also recorded through
 * trackMessageRight.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.ui.abstractview.IChatView
import com.dornemex.eas.eclite.cache.MsgCacheItem
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.MessageChangeDataHelper
import com.galvonex.im.chat.entity.MessageConstant
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.pin.request.CheckPinRequest
import com.galvonex.request.DelMessageRequest
import com.galvonex.request.RecordItsmRequest
import com.galvonex.ui.activity.chatnotification.remote.GetMsgTopRequest
import com.galvonex.ui.activity.chatnotification.remote.MsgToTopRequest
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecMsgViewModel : ViewModel() {

    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var chatView: IChatView

    /**
     * Sends the group id, the group type label, fixed selection and send-type labels, the action
     * and a message, which callers pass as empty on success and as the server error text on
     * failure.
     */
    private fun trackMessageRight(group: Group, action: String, message: String) {
        SensorsManager.MessageRight.trackMessageRight(
            group.groupId, group.groupTypeZhValue,
            "多选",
            MessageConstant.getSendTypeText(16, 0),
            action, message, ""
        )
    }

    fun checkPinMsg() {
        viewModelScope.launch {
            val response = NetManagerKt.request(CheckPinRequest().apply {
                groupId = chatView.group.groupId
            })
            if (!response.isSuccess) {
                return@launch
            }
            // Any nonzero result turns refreshing on; a failed response leaves the view as it was.
            chatView.setRefreshing(response.result != 0)
        }
    }

    fun checkTopMsg() {
        viewModelScope.launch {
            val response = NetManagerKt.request(GetMsgTopRequest().apply {
                groupId = chatView.group.groupId
            })
            if (!response.isSuccess) {
                return@launch
            }
            // A null result shows nothing.
            response.result?.let {
                chatView.showTopMessage(it)
            }
        }
    }

    fun deleteMsg(msgList: List<RecMessageItem>, isMultiSelect: Boolean) {
        // An empty list returns before any request, toast or tracking.
        if (msgList.isEmpty()) {
            return
        }
        // Group, helper and adapter are read here, before launch, so the coroutine works on the
        // references held at call time.
        val group = chatView.group
        val helper = chatView.messageDataHelper
        val chatAdapter = chatView.chatAdapter
        viewModelScope.launch {
            // Messages with status 5 are not sent to the server, only removed locally
            val filterList = msgList.filter { it.status != 5 }
            // If every message has status 5, no request is sent and deletion is purely local.
            if (filterList.isNotEmpty()) {
                val response = NetManagerKt.request(DelMessageRequest().apply {
                    groupId = group.groupId
                    msgIds = ArrayList<String>(filterList.size).apply {
                        filterList.forEach {
                            add(it.msgId)
                        }
                    }
                })
                // On failure the coroutine ends here, so the cache and adapter keep all messages.
                if (!response.isSuccess) {
                    chatView.showToast(FlutterMultiLangModel.getFormattedText("ext_failed_to_deleted", null))
                    if (isMultiSelect) {
                        trackMessageRight(group, "删除", response.error.errorMessage)
                    }
                    return@launch
                }
            }
            // NonCancellable lets the cache deletion and last-message update finish even if
            // viewModelScope is cancelled midway. Exceptions are logged and swallowed, so adapter
            // removal and the success toast still follow.
            withContext(NonCancellable + OCDDispatchers.dbDispatcher) {
                try {
                    // Items with a null or blank msgId are skipped here but are still passed to
                    // removeMsgs below.
                    msgList.filterNot { it.msgId.isNullOrBlank() }
                        .forEach {
                            MsgCacheItem.delete(group.groupId, it)
                        }
                    // The group's last message becomes the newest one left, or none.
                    val lastMsg = MsgCacheItem.queryLastestMsgItemByGroupId(group.groupId)
                    if (lastMsg == null) {
                        helper.clearLastMsg(group.groupId)
                    } else {
                        helper.updateLastMessage(group.groupId, lastMsg)
                    }
                } catch (e: Exception) {
                    YZJLog.error("ChatActivity", "deleteMsg: ${e.message}")
                }
            }

            // The adapter receives the full msgList, including status-5 items.
            chatAdapter.removeMsgs(msgList)

            chatView.showToast(FlutterMultiLangModel.getFormattedText("ext_successfully_deleted", null))
            if (isMultiSelect) {
                chatView.addReceivedMessage(null)
                trackMessageRight(group, "删除", "")
            }
        }
    }

    fun reportItsm(msgList: List<RecMessageItem>, isMultiSelect: Boolean) {
        // With no group, the method returns before showing the loading indicator.
        val group = chatView.group ?: return
        chatView.showLoading(
            FlutterMultiLangModel.getFormattedText("msg_record_itsm_ing", null)
        )
        viewModelScope.launch {
            val response = NetManagerKt.request(RecordItsmRequest().apply {
                this.groupId = group.groupId
                // Items are sent in ascending sendTime order, so send times 30, 10, 20 go out as
                // 10, 20, 30.
                this.messageItems = msgList.sortedBy {
                    it.sendTime
                }
            })
            // Loading is dismissed before either outcome is handled.
            chatView.dismissLoading()
            if (response.isSuccess) {
                if (isMultiSelect) {
                    chatView.addReceivedMessage(null)
                }
                chatView.renderToast(
                    FlutterMultiLangModel.getFormattedText("it_self_service_submit_success_tip", null)
                )
                // Unlike deleteMsg, tracking here happens whether or not isMultiSelect is set.
                trackMessageRight(group, "IT报障", "")
            } else {
                chatView.renderToast(response.error.errorMessage)
                trackMessageRight(group, "IT报障", response.error.errorMessage)
            }
        }
    }

    fun updateTopMsg(
        msg: RecMessageItem,
        action: String,
        listener: MessageChangeDataHelper.ActionSwitchListener
    ) {
        viewModelScope.launch {
            val response = NetManagerKt.request(MsgToTopRequest().apply {
                groupId = chatView.group.groupId
                msgId = msg.msgId
                this.action = action
                // The current user's name from Me is sent along with the action.
                msgNickName = Me.get().name
            })
            // The listener gets the same action string and only a success flag, with no error
            // text.
            listener.onActionResult(action, response.isSuccess)
        }
    }
}
