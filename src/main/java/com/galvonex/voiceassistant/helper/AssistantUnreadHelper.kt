package com.galvonex.voiceassistant.helper

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantScope
import com.melvenix.android.event.UnreadChangedEvent
import com.melvenix.android.util.BusProvider
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.launch

/**
 * 助手未读数：首页底栏 AI tab 角标读取的缓存值。
 * refresh 在后台重新统计，数值变化时发出 UnreadChangedEvent，底栏随之刷新。
 */
object AssistantUnreadHelper {

    private const val TAG = "AssistantUnreadHelper"

    @Volatile
    private var unreadCount: Int = 0

    @JvmStatic
    fun getUnreadCount(): Int = unreadCount

    @JvmStatic
    fun refresh() {
        AssistantScope.scope.launch {
            val total = runCatching { AssistantCoreManager.getTotalUnread() }
                .onFailure { YZJLog.warn(TAG, "refresh failed: ${it.message}") }
                .getOrNull() ?: return@launch
            val count = maxOf(0, total)
            // Only a changed count is posted, so a resume without news does not redraw the footer.
            if (count == unreadCount) return@launch
            unreadCount = count
            BusProvider.post(UnreadChangedEvent())
        }
    }
}
