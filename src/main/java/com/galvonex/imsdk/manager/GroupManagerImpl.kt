/*
 * Pulls group lists from the server, either as full snapshots paged by offset or as incremental
 * pages after a last update time, separately for inner and external groups. Each full fetch runs
 * in its own coroutine on an IO scope. Incremental requests go into one bounded channel per kind,
 * and a long-lived consumer coroutine started in init drains each channel one request at a time.
 * Every page, whether it succeeded or failed, goes through buildGroupResult, gets the caller's eid
 * attached and is passed to the caller's callback, so a caller may receive several results for one
 * request.
 */
package com.galvonex.imsdk.manager

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.imsdk.core.ResultCallback
import com.galvonex.imsdk.core.YunIM
import com.galvonex.imsdk.entity.Group
import com.galvonex.imsdk.request.BaseFullGroupListRequest
import com.galvonex.imsdk.request.BaseIncGroupListRequest
import com.galvonex.imsdk.request.FullExtGroupListRequest
import com.galvonex.imsdk.request.FullInnerGroupListRequest
import com.galvonex.imsdk.request.GroupListResponse
import com.galvonex.imsdk.request.IncExtGroupListRequest
import com.galvonex.imsdk.request.IncInnerGroupListRequest
import com.galvonex.imsdk.result.GroupResult
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * Holds no group data itself; results reach callers only through the callbacks they pass in.
 */
internal class GroupManagerImpl(yunIM: YunIM) : ServerManager(), GroupManager {

    /**
     * The SupervisorJob keeps a failure in one launched fetch from cancelling the queue consumers
     * or the other fetches that share this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * Capacity 2 buffers requests while a fetch is running. Inner and external queues each have
     * their own consumer, so an inner and an external incremental fetch can run at the same time,
     * but never two of the same kind.
     */
    private val innerFetchQueue = Channel<FetchGroup>(2)
    private val extFetchQueue = Channel<FetchGroup>(2)

    init {
        // 依次处理增量拉取请求，两次之间约间隔 500ms（剩余不足 100ms 时不等待）
        scope.launch {
            for (current in innerFetchQueue) {
                val start = System.currentTimeMillis()
                // The catch keeps the for-loop alive. An exception that escaped would end this
                // consumer, and nothing would drain innerFetchQueue afterwards.
                try {
                    incFetchInnerGroup(current)
                } catch (e: Exception) {
                    YZJLog.error("GroupManager", "incFetchInnerGroup error: ${e.message}")
                }
                val end = System.currentTimeMillis()
                // Pacing example: a fetch taking 350 ms gives a wait of 150, so the next request
                // starts 500 ms after this one began. A 420 ms fetch gives 80, which is not above
                // 100, so the next one starts at once. A fetch longer than 500 ms gives a negative
                // wait and no delay.
                val wait = 500 - (end - start)
                if (wait > 100) {
                    delay(wait)
                }
            }
        }

        // Same pacing and error handling as the inner consumer, applied to extFetchQueue.
        scope.launch {
            for (current in extFetchQueue) {
                val start = System.currentTimeMillis()
                try {
                    incFetchExtGroup(current)
                } catch (e: Exception) {
                    YZJLog.error("GroupManager", "incFetchExtGroup error: ${e.message}")
                }
                val end = System.currentTimeMillis()
                val wait = 500 - (end - start)
                if (wait > 100) {
                    delay(wait)
                }
            }
        }

        this.yunIM = yunIM
    }

    /**
     * Pages through external group changes 200 at a time, starting from the caller's
     * lastUpdateTime. The loop stops on failure, on an empty page or when hasMore is false, and
     * the callback has already received that last page. Exceptions propagate to the queue
     * consumer, which logs them without calling the callback.
     */
    private suspend fun incFetchExtGroup(group: FetchGroup) {
        var lastUpdateTime = group.lastUpdateTime
        while (true) {
            val r: BaseIncGroupListRequest = IncExtGroupListRequest(this.appId, null)
            r.setLastUpdateTime(lastUpdateTime)
            r.setCount(200)

            val response = NetManagerKt.request(r)
            val result = buildGroupResult(response)
            result.eid = group.eid
            group.callback.onResult(result)

            if (!result.success) {
                break
            }

            if (result.data.isNullOrEmpty()) {
                break
            }

            if (!result.hasMore) {
                break
            }

            // The next request asks for changes after the updateTime reported by this page, rather
            // than using an offset.
            lastUpdateTime = result.updateTime
        }
    }

    /**
     * Inner-group counterpart of incFetchExtGroup, differing only in building an
     * IncInnerGroupListRequest.
     */
    private suspend fun incFetchInnerGroup(group: FetchGroup) {
        var lastUpdateTime = group.lastUpdateTime
        while (true) {
            val r: BaseIncGroupListRequest = IncInnerGroupListRequest(this.appId, null)
            r.setLastUpdateTime(lastUpdateTime)
            r.setCount(200)

            val response = NetManagerKt.request(r)
            val result = buildGroupResult(response)
            result.eid = group.eid
            group.callback.onResult(result)

            if (!result.success) {
                break
            }

            if (result.data.isNullOrEmpty()) {
                break
            }

            if (!result.hasMore) {
                break
            }

            lastUpdateTime = result.updateTime
        }
    }

    /**
     * Maps a raw response to a GroupResult. On success it copies the paging fields and the groups
     * from the parsed body. Otherwise it sets success to false and copies only the error code and
     * message from response.error.
     */
    private fun buildGroupResult(response: Response<String>): GroupResult<Group> {
        val responseData = GroupListResponse.parseJson(response.result)
        return GroupResult<Group>().apply {
            if (response.isSuccess) {
                success = true
                count = responseData.count
                hasMore = responseData.isMoreData
                unreadTotal = responseData.unreadTotal
                updateTime = responseData.updateTime
                updatePerson = responseData.updatePerson
                data = responseData.groups
            } else {
                success = false
                errorCode = response.error.errorCode
                errorMessage = response.error.errorMessage
            }
        }
    }

    /**
     * 分页全量获取外部群组
     */
    override fun fullFetchExtGroups(eid: String, callback: ResultCallback<GroupResult<Group>>) {
        // An exception is caught and logged here, so it ends only this paging loop and the callback
        // gets a failed result.
        scope.launch {

            try {
            var offset = 0
            while (true) {
                val r: BaseFullGroupListRequest = FullExtGroupListRequest(this@GroupManagerImpl.appId, null)
                // Offset counts the groups already received: with full 200-group pages it goes 0,
                // 200, 400, and a 150-group page at offset 400 with hasMore still true moves it to
                // 550.
                r.offset = offset
                r.count = 200

                val response = NetManagerKt.request(r)
                val result = buildGroupResult(response)
                result.eid = eid
                callback.onResult(result)

                if (!result.success) {
                    break
                }

                if (result.data.isNullOrEmpty()) {
                    break
                }

                if (!result.hasMore) {
                    break
                }

                // Advances by the number of groups actually returned, not by the requested 200, so
                // a short page that still has hasMore set does not skip any groups.
                offset += result.data.size
            }
            } catch (e: Exception) {
                YZJLog.error("GroupManager", "fullFetchExtGroups error: ${e.message}")
                val result = GroupResult<Group>()
                result.eid = eid
                result.success = false
                result.errorMessage = e.message
                callback.onResult(result)
            }

        }
    }

    override fun incFetchInnerGroups(eid: String, lastUpdateTime: String, callback: ResultCallback<GroupResult<Group>>) {
        // trySend does not suspend. With one fetch running and two requests already buffered, it
        // fails and this request is dropped without calling the callback.
        innerFetchQueue.trySend(FetchGroup(eid, lastUpdateTime, callback))
    }

    /**
     * External counterpart of incFetchInnerGroups; a full extFetchQueue likewise drops the request
     * without a callback.
     */
    override fun incFetchExtGroups(eid: String, lastUpdateTime: String, callback: ResultCallback<GroupResult<Group>>) {
        extFetchQueue.trySend(FetchGroup(eid, lastUpdateTime, callback))
    }

    /**
     * Inner-group counterpart of fullFetchExtGroups. Each call starts an independent paging
     * coroutine, so two concurrent calls for the same eid both deliver every page to their own
     * callbacks.
     */
    override fun fullFetchInnerGroups(eid: String, callback: ResultCallback<GroupResult<Group>>) {
        scope.launch {

            try {
            var offset = 0
            while (true) {
                val r: BaseFullGroupListRequest = FullInnerGroupListRequest(this@GroupManagerImpl.appId, null)
                r.offset = offset
                r.count = 200

                val response = NetManagerKt.request(r)
                val result = buildGroupResult(response)
                result.eid = eid
                callback.onResult(result)

                if (!result.success) {
                    break
                }

                if (result.data.isNullOrEmpty()) {
                    break
                }

                if (!result.hasMore) {
                    break
                }

                offset += result.data.size
            }
            } catch (e: Exception) {
                // The callback gets a failed result carrying only the eid and the exception
                // message, possibly after it has already received successful pages from earlier
                // iterations.
                YZJLog.error("GroupManager", "fullFetchInnerGroups error: ${e.message}")
                val result = GroupResult<Group>()
                result.eid = eid
                result.success = false
                result.errorMessage = e.message
                callback.onResult(result)
            }

        }
    }
}
