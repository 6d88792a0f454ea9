/*
 * Refreshes the open chat's group data from the server at most once per 24 hours per group.
 * updateGroupInfo takes the group and data helper from chatView, then in viewModelScope reads the
 * stored last-update time on the IO dispatcher and requests fresh group info. On success it saves
 * the group, records the time and pushes the group to the view on the DB dispatcher; errors are
 * only logged.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.data.prefs.GroupUpdatePrefs
import com.melvenix.android.ui.abstractview.IChatView
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.request.GroupInfoRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class GroupViewModel : ViewModel() {
    /**
     * Must be assigned before updateGroupInfo is called, or the lateinit access throws.
     */
    lateinit var chatView: IChatView
    fun updateGroupInfo() {
        val group = chatView.group
        // Without a group or group id the call does nothing.
        val groupId = group?.groupId ?: return
        val dataHelper = chatView.messageDataHelper
        viewModelScope.launch {
            try {
                val lastUpdateTime = withContext(OCDDispatchers.ioDispatcher) {
                    GroupUpdatePrefs.forCurrentUser().getLastUpdateTime(groupId)
                }
                // abs also treats a stored time later than now as recent; e.g. a gap of 86,399,999
                // ms skips the request, 86,400,000 ms sends it.
                val currentTime = NetWorkManager.getInstance().currentTime
                // 约束同一群 1 天内最多请求一次最新群数据
                if (abs(currentTime - lastUpdateTime) < 24 * 60 * 60 * 1000) {
                    return@launch
                }
                val request = GroupInfoRequest(groupId)
                val response = NetManagerKt.request(request)
                if (!response.isSuccess) {
                    YZJLog.error("GroupViewModel", "updateGroupInfo failed: ${response.error.errorMessage}")
                    return@launch
                }
                val remoteGroup = response.result ?: return@launch
                withContext(OCDDispatchers.dbDispatcher) {
                    dataHelper.updateGroup(remoteGroup)
                    dataHelper.bulkUpsertGroups(listOf(remoteGroup), true)
                    // The time is saved only after a successful write, so a failed or empty
                    // response is retried on the next call.
                    GroupUpdatePrefs.forCurrentUser().setLastUpdateTime(groupId, currentTime)
                    chatView.updateGroup(remoteGroup)
                }
            } catch (e: Exception) {
                YZJLog.error("GroupViewModel", "updateGroupInfo error: ${e.message}")
            }
        }
    }
}
