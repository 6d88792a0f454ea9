/*
 * Applies one page of scheduled jobs to a tab's state, then asks the fragment to redraw the
 * current tab. Each callback holds the sequence number and keyword of its own request. A reply
 * that no longer matches the fragment's latest requestSeq and trimmed searchKeyword is logged and
 * dropped, so a slow older reply cannot overwrite newer results. Both the success and error paths
 * clear loading and stop the refresh spinner before rendering.
 */
package com.galvonex.voiceassistant.fragment

import com.melvenix.client.databinding.FragmentAssistantDelegeteHomeNewBinding
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.data.ScheduledJobPageResult
import com.galvonex.voiceassistant.repository.AssistantDelegateRepository

internal class ScheduledJobsRequestCallback(
    private val seq: Int,
    private val fragment: NewAssistantDelegateHomeFragment,
    private val keyword: String,
    private val groupId: String?,
    private val tabState: NewAssistantDelegateHomeFragment.TabState,
    private val append: Boolean,
    private val binding: FragmentAssistantDelegeteHomeNewBinding
) : AssistantDelegateRepository.ResultCallback<ScheduledJobPageResult> {
    override fun onSuccess(data: ScheduledJobPageResult) {
        // A reply is stale if either value has moved on. A reply for seq 3 is dropped once
        // requestSeq is 4, and so is one for keyword "a" after the search text became "ab".
        if (seq != fragment.requestSeq || keyword != fragment.searchKeyword
                .trim()
                .toString()
        ) {
            YZJLog.debug(
                "NewAssistantDelegateHome",
                "requestScheduledJobs drop success outdated groupId=${groupId ?: "all"}, seq=$seq, " +
                        "latestSeq=${fragment.requestSeq}, reqKeyword=$keyword, " +
                        "latestKeyword=${fragment.searchKeyword.trim().toString()}"
            )
            return
        }
        tabState.loading = false
        tabState.loaded = true
        if (append) {
            tabState.items.clear()
        }
        // Page and total are taken as the server reports them, and the new items are merged into
        // the tab's list by mergeJobs.
        tabState.page = data.page
        tabState.total = data.total
        fragment.mergeJobs(tabState.items, data.items)
        // More pages remain only while the tab holds fewer items than the total and this page was
        // not empty. With 20 held of 45 this stays true, but an empty page ends paging even if the
        // count falls short.
        tabState.hasMore = tabState.items.size < tabState.total && data.items.isNotEmpty()
        YZJLog.debug(
            "NewAssistantDelegateHome",
            "requestScheduledJobs success groupId=${groupId ?: "all"}, page=${tabState.page}, " +
                    "total=${tabState.total}, append=${data.items.size}, size=${tabState.items.size}, " +
                    "hasMore=${tabState.hasMore}, keyword=$keyword, seq=$seq"
        )
        // The spinner is touched only while the fragment still has a binding.
        if (fragment.binding != null) {
            binding.refreshLayout.isRefreshing = false
        }
        fragment.renderCurrentTab()
    }

    override fun onError(message: String) {
        if (seq != fragment.requestSeq || keyword != fragment.searchKeyword
                .trim()
                .toString()
        ) {
            YZJLog.debug(
                "NewAssistantDelegateHome",
                "requestScheduledJobs drop error outdated groupId=${groupId ?: "all"}, seq=$seq, " +
                        "latestSeq=${fragment.requestSeq}, reqKeyword=$keyword, " +
                        "latestKeyword=${fragment.searchKeyword.trim().toString()}"
            )
            return
        }
        tabState.loading = false
        if (append) {
            tabState.items.clear()
            tabState.total = 0
            tabState.hasMore = false
        } else {
            tabState.hasMore = false
        }
        if (fragment.binding != null) {
            binding.refreshLayout.isRefreshing = false
        }
        YZJLog.debug(
            "NewAssistantDelegateHome",
            "requestScheduledJobs error groupId=${groupId ?: "all"}, message=$message, keyword=$keyword, seq=$seq"
        )
        fragment.renderCurrentTab()
    }
}
