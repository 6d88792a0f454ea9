/*
 * Fetches a ticket for appId over the network and keeps the latest one in a state flow. A first
 * successful fetch through tryAcquireInitialTicket starts a coroutine in the given scope that
 * refreshes the ticket periodically and retries every 2 s after a failed refresh. stop cancels
 * that loop and clears the ticket. All fetches go through fetchTicketOnce, which runs on the HTTP
 * dispatcher and treats a failed or blank response as null. Logs show only a masked ticket and its
 * length.
 */
package com.galvonex.web.floatmedia

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response
import com.galvonex.request.UserTicketGenerateReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 进度票据拉取与定时刷新。
 *
 * 日志中不打印完整 ticket，只打印掩码与长度。
 */
internal class WebMediaFloatProgressTicketProvider(
    private val appId: String?,
    private val scope: CoroutineScope
) {

    companion object {
        /**
         * Tickets of this length or shorter are fully hidden. Longer ones keep their first and
         * last four characters, so "abcdefghijkl" logs as "abcd...ijkl" and an 8-character ticket
         * logs as "***".
         */
        private const val VISIBLE_TICKET_LENGTH = 8

        private fun maskTicket(ticket: String): String {
            if (ticket.length <= VISIBLE_TICKET_LENGTH) {
                return "***"
            }
            return "${ticket.take(4)}...${ticket.takeLast(4)}"
        }

        private fun writeTicketLog(message: String, appId: String?, ticket: String) {
            YZJLog.debug(
                "WebMediaFloatProgTkt",
                "$message appId=$appId ticket=${maskTicket(ticket)} len=${ticket.length}"
            )
        }
    }

    /**
     * Null before the first success and after stop. Refreshes overwrite it only with non-blank
     * values, so a failed refresh keeps the previous ticket.
     */
    private val mutableTicket = MutableStateFlow<String?>(null)
    private val ticket: StateFlow<String?> = mutableTicket.asStateFlow()

    private var refreshJob: Job? = null

    val currentTicket: String?
        get() = mutableTicket.value

    /**
     * A blank string counts as no ticket, the same as null.
     */
    val hasTicket: Boolean
        get() = !currentTicket.isNullOrBlank()

    /**
     * 首次拉取 ticket。成功才启动 30 分钟定时刷新。
     * 返回 true 表示已拿到 ticket。
     */
    suspend fun tryAcquireInitialTicket(): Boolean {
        // With no appId, no request is sent, and any existing ticket and refresh job are left
        // untouched.
        if (appId.isNullOrBlank()) {
            YZJLog.warn("WebMediaFloatProgTkt", "initial ticket skipped: appId empty")
            return false
        }
        // 先清掉旧的刷新 job，避免重复轮询。
        refreshJob?.cancel()
        refreshJob = null
        YZJLog.debug("WebMediaFloatProgTkt", "fetch initial ticket once appId=$appId")
        val firstTicket = fetchTicketOnce()
        // On failure the old ticket value is not cleared, and no refresh loop runs because the
        // previous job was already cancelled above.
        if (firstTicket.isNullOrBlank()) {
            YZJLog.warn(
                "WebMediaFloatProgTkt",
                "initial ticket fetch failed, give up this session appId=$appId"
            )
            return false
        }
        // The ticket is published before the loop starts, so readers see it at once. The first
        // refresh happens only after a full delay period.
        mutableTicket.value = firstTicket
        writeTicketLog("initial ticket ready", appId, firstTicket)
        startPeriodicRefresh()
        return true
    }

    /**
     * Safe to call repeatedly. It logs only when a loop or a non-blank ticket was actually
     * present.
     */
    fun stop() {
        val hadJob = refreshJob != null
        refreshJob?.cancel()
        refreshJob = null
        val hadTicket = hasTicket
        mutableTicket.value = null
        if (hadJob || hadTicket) {
            YZJLog.debug(
                "WebMediaFloatProgTkt",
                "stop appId=$appId hadJob=$hadJob hadTicket=$hadTicket"
            )
        }
    }

    private fun startPeriodicRefresh() {
        refreshJob?.cancel()
        // The job runs in the caller's scope, so cancelling that scope also ends refreshing.
        // Cancelling the old job first keeps a single loop per provider.
        refreshJob = scope.launch {
            while (isActive) {
                // 每 30 分钟刷新一次
                delay(1800000L)
                // Retries without any attempt limit until a fetch succeeds or the job is
                // cancelled. The outer loop then waits another full period.
                while (isActive) {
                    val refreshedTicket = fetchTicketOnce()
                    if (!refreshedTicket.isNullOrBlank()) {
                        mutableTicket.value = refreshedTicket
                        writeTicketLog("ticket refreshed", appId, refreshedTicket)
                        break
                    }
                    YZJLog.warn(
                        "WebMediaFloatProgTkt",
                        "ticket refresh failed, retry in 2000ms appId=$appId"
                    )
                    delay(2000L)
                }
            }
            YZJLog.debug("WebMediaFloatProgTkt", "ticket refresh loop ended appId=$appId")
        }
    }

    private suspend fun fetchTicketOnce(): String? {
        // The request runs on the HTTP dispatcher, so callers may suspend here from any thread.
        return withContext(OCDDispatchers.httpDispatcher) {
            if (appId.isNullOrBlank()) {
                null
            } else {
                // The listener callbacks do nothing. The outcome is read from the response that
                // NetManagerKt.request returns.
                val request = UserTicketGenerateReq(object : Response.Listener<String>() {
                    override fun onFail(exception: NetworkException) = Unit
                    override fun onSuccess(result: String?) = Unit
                })
                request.setAppid(appId)
                YZJLog.debug("WebMediaFloatProgTkt", "UserTicketGenerateReq send appId=$appId")
                val response = NetManagerKt.request(request)
                if (response.isSuccess) {
                    // A successful response with a null or blank body is treated like a failure
                    // and yields null.
                    val ticket = response.result?.takeIf { it.isNotBlank() }
                    if (ticket == null) {
                        YZJLog.warn(
                            "WebMediaFloatProgTkt",
                            "ticket fetch success but body empty appId=$appId"
                        )
                    } else {
                        writeTicketLog("UserTicketGenerateReq response", appId, ticket)
                    }
                    ticket
                } else {
                    YZJLog.warn(
                        "WebMediaFloatProgTkt",
                        "ticket fetch fail appId=$appId err=${response.error.errorMessage} code=${response.error.errorCode}"
                    )
                    // A failed fetch returns null without throwing. Deciding whether to retry is
                    // left to the caller.
                    null
                }
            }
        }
    }
}
