/*
 * Wraps the assistant's backend calls: smart-reply and message-intention settings, scheduled jobs
 * and their groups and run records, process collection, work-report subscriptions, restricted
 * entities and effective recommendations. Each public method builds a request, enqueues it on
 * NetManager, and passes the listener through wrapListener so that replies are posted to the main
 * thread. The wrapped listener then parses the JSON with one of the internal parse helpers and
 * reports to a ResultCallback. Errors found before a request is sent are reported right away on
 * the calling thread. Network failures and nonzero errorCode values go through errorMessageOf or
 * parseErrorMessage, which swap three known codes for localized strings. The object holds no
 * request state between calls; its only shared fields are the main-thread Handler and the lock
 * object handed to every wrapped listener.
 */
package com.galvonex.voiceassistant.repository

import android.os.Handler
import android.os.Looper
import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.model.Me
import com.ocrm.im.R
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.voiceassistant.data.ProcessCollectionResult
import com.galvonex.voiceassistant.data.RecommendEffectiveItem
import com.galvonex.voiceassistant.data.RecommendEffectivePage
import com.galvonex.voiceassistant.data.RestrictedEntityDto
import com.galvonex.voiceassistant.data.ScheduledJobGroup
import com.galvonex.voiceassistant.data.ScheduledJobItem
import com.galvonex.voiceassistant.data.ScheduledJobPageResult
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordItem
import com.galvonex.voiceassistant.data.ScheduledJobRunRecordPageResult
import com.galvonex.voiceassistant.data.SmartReplyConfigDto
import com.galvonex.voiceassistant.data.WorkReportSubscriptionItem
import com.galvonex.voiceassistant.request.MsgIntentionConfigGetRequest
import com.galvonex.voiceassistant.request.MsgIntentionConfigUpdateRequest
import com.galvonex.voiceassistant.request.ProcessCollectionGetRequest
import com.galvonex.voiceassistant.request.ProcessCollectionSkipRequest
import com.galvonex.voiceassistant.request.ProcessCollectionSubmitRequest
import com.galvonex.voiceassistant.request.RecommendEffectiveGetRequest
import com.galvonex.voiceassistant.request.ScheduledJobGroupListRequest
import com.galvonex.voiceassistant.request.ScheduledJobGroupMoveRequest
import com.galvonex.voiceassistant.request.ScheduledJobGroupOperateRequest
import com.galvonex.voiceassistant.request.ScheduledJobListRequest
import com.galvonex.voiceassistant.request.ScheduledJobOperateRequest
import com.galvonex.voiceassistant.request.ScheduledJobRunNowRequest
import com.galvonex.voiceassistant.request.ScheduledJobRunRecordSearchRequest
import com.galvonex.voiceassistant.request.ScheduledJobSearchRequest
import com.galvonex.voiceassistant.request.SmartReplyConfigGetRequest
import com.galvonex.voiceassistant.request.SmartReplyConfigUpdateRequest
import com.galvonex.voiceassistant.request.SmartReplyRestrictedAddRequest
import com.galvonex.voiceassistant.request.SmartReplyRestrictedEntityDeleteRequest
import com.galvonex.voiceassistant.request.SmartReplyRestrictedListRequest
import com.galvonex.voiceassistant.request.SubscriptionPostRequest
import com.galvonex.voiceassistant.request.SubscriptionStatusGetRequest
import com.galvonex.voiceassistant.request.UserRuleOperateRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton, so calls may be made from anywhere and overlap freely; results come back
 * through ResultCallback instead of return values.
 */
object AssistantDelegateRepository {
    /**
     * Bound to the main Looper, so each posted network result runs on the UI thread after the
     * current main-thread work finishes, even if the network layer calls back synchronously.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Single shared object passed with every wrapped success and failure; this object only
     * forwards it and never synchronizes on it itself.
     */
    internal val lock = Any()

    /**
     * Receives the result of one repository call. Replies from the network arrive on the main
     * thread. Checks done before sending (blank ids, request-building exceptions) call onError
     * directly on the caller's thread before the method returns.
     */
    interface ResultCallback<T> {
        fun onSuccess(value: T)
        fun onError(message: String)
    }

    /**
     * Parse failures in SmartReplyConfigDto.parse become onError with the exception message, or
     * "parse" when it has none, so the caller never sees a thrown exception.
     */
    fun loadConfig(cb: ResultCallback<SmartReplyConfigDto>) {
        NetManager.getInstance().enqueue(SmartReplyConfigGetRequest(wrapListener(
            object : Response.Listener<org.json.JSONObject>() {
                override fun onSuccess(json: org.json.JSONObject) {
                    try {
                        cb.onSuccess(SmartReplyConfigDto.parse(json))
                    } catch (e: Exception) {
                        cb.onError(e.message ?: "parse")
                    }
                }

                override fun onFail(e: NetworkException) {
                    cb.onError(errorMessageOf(e))
                }
            }
        )))
    }

    /**
     * Uses the same SmartReplyConfigDto parser as loadConfig, so both configs share one shape even
     * though they come from different requests.
     */
    fun loadMsgIntentionConfig(cb: ResultCallback<SmartReplyConfigDto>) {
        NetManager.getInstance().enqueue(MsgIntentionConfigGetRequest(wrapListener(
            object : Response.Listener<org.json.JSONObject>() {
                override fun onSuccess(json: org.json.JSONObject) {
                    try {
                        cb.onSuccess(SmartReplyConfigDto.parse(json))
                    } catch (e: Exception) {
                        cb.onError(e.message ?: "parse")
                    }
                }

                override fun onFail(e: NetworkException) {
                    cb.onError(errorMessageOf(e))
                }
            }
        )))
    }

    /**
     * Any successful response counts as saved: the reply body is not inspected for an errorCode
     * here.
     */
    fun saveConfig(dto: SmartReplyConfigDto, cb: ResultCallback<Unit>) {
        val req = SmartReplyConfigUpdateRequest(wrapListener(
            object : Response.Listener<org.json.JSONObject>() {
                override fun onSuccess(json: org.json.JSONObject) {
                    cb.onSuccess(Unit)
                }

                override fun onFail(e: NetworkException) {
                    cb.onError(errorMessageOf(e))
                }
            }
        ))
        // Fields are set after the listener exists but before enqueue, so a setter that throws
        // sends no request and reports "build request" or its message instead.
        try {
            req.setEnabled(dto.enabled)
            req.setChatType(dto.chatType)
            req.setReplyScopeType(dto.replyScopeType)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        NetManager.getInstance().enqueue(req)
    }

    /**
     * Unlike saveConfig, replyScopeType is not sent; only enabled and chatType reach the
     * message-intention update.
     */
    fun saveMsgIntentionConfig(dto: SmartReplyConfigDto, cb: ResultCallback<Unit>) {
        val req = MsgIntentionConfigUpdateRequest(wrapListener(
            object : Response.Listener<org.json.JSONObject>() {
                override fun onSuccess(json: org.json.JSONObject) {
                    cb.onSuccess(Unit)
                }

                override fun onFail(e: NetworkException) {
                    cb.onError(errorMessageOf(e))
                }
            }
        ))
        // Same rule as saveConfig: a failing setter aborts before anything is enqueued.
        try {
            req.setEnabled(dto.enabled)
            req.setChatType(dto.chatType)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        NetManager.getInstance().enqueue(req)
    }

    /**
     * Flips the smart-reply switch: loads the config, saves it with enabled inverted and reports
     * the state now saved.
     */
    fun toggleSmartReply(cb: ResultCallback<Boolean>) = toggleEnabled(::loadConfig, ::saveConfig, cb)

    /** Same as [toggleSmartReply], for the message-intention config. */
    fun toggleMsgIntention(cb: ResultCallback<Boolean>) =
        toggleEnabled(::loadMsgIntentionConfig, ::saveMsgIntentionConfig, cb)

    /**
     * Chains two calls: load, then save from inside the load callback, so the save is only sent
     * after a successful load. Either failure goes straight to cb and the other step does not run.
     */
    private fun toggleEnabled(
        load: (ResultCallback<SmartReplyConfigDto>) -> Unit,
        save: (SmartReplyConfigDto, ResultCallback<Unit>) -> Unit,
        cb: ResultCallback<Boolean>
    ) {
        load(object : ResultCallback<SmartReplyConfigDto> {
            override fun onSuccess(value: SmartReplyConfigDto) {
                // Mutates the loaded instance in place and saves that same object. For example, a
                // loaded enabled=true is saved as false and cb receives false.
                value.enabled = !value.enabled
                save(value, object : ResultCallback<Unit> {
                    override fun onSuccess(value2: Unit) {
                        // Reports the value that was saved, not a fresh reload from the server.
                        cb.onSuccess(value.enabled)
                    }

                    override fun onError(message: String) {
                        cb.onError(message)
                    }
                })
            }

            override fun onError(message: String) {
                cb.onError(message)
            }
        })
    }

    /**
     * Thin wrapper: paging and filters pass unchanged into ScheduledJobListRequest; a null groupId
     * is handed on as null. The reply is turned into a page by parseScheduledJobPage.
     */
    fun loadScheduledJobs(
        statusScope: String,
        bizType: String,
        page: Int,
        pageSize: Int,
        groupId: String?,
        cb: ResultCallback<ScheduledJobPageResult>
    ) {
        NetManager.getInstance().enqueue(
            ScheduledJobListRequest(
                statusScope,
                bizType,
                page,
                pageSize,
                groupId,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                cb.onSuccess(parseScheduledJobPage(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse scheduled job list")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Same flow as loadScheduledJobs with an extra keyword. Both share parseScheduledJobPage, so
     * list and search results have identical defaults and totals.
     */
    fun searchScheduledJobs(
        statusScope: String,
        bizType: String,
        keyword: String,
        page: Int,
        pageSize: Int,
        groupId: String?,
        cb: ResultCallback<ScheduledJobPageResult>
    ) {
        NetManager.getInstance().enqueue(
            ScheduledJobSearchRequest(
                statusScope,
                bizType,
                keyword,
                page,
                pageSize,
                groupId,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                cb.onSuccess(parseScheduledJobPage(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse scheduled job search")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Groups come back ordered by sortOrder, because parseScheduledJobGroups sorts them.
     */
    fun loadScheduledJobGroups(cb: ResultCallback<List<ScheduledJobGroup>>) {
        NetManager.getInstance().enqueue(
            ScheduledJobGroupListRequest(
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                cb.onSuccess(parseScheduledJobGroups(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse scheduled job groups")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Validates and builds the whole body before any network call. Both early exits report onError
     * synchronously and send nothing.
     */
    fun moveScheduledJobToGroup(
        job: ScheduledJobItem,
        groupId: String?,
        cb: ResultCallback<Unit>
    ) {
        val jobId = job.jobId
        // isBlank rejects whitespace-only ids such as "  ", not just the empty string.
        if (jobId.isBlank()) {
            cb.onError("jobId empty")
            return
        }
        val body = JSONObject()
        try {
            body.put("jobId", jobId)
            body.put("bizType", job.bizType)
            body.put("subBizType", job.subBizType)
            // Null, empty or whitespace groupId becomes JSON null, which this body uses as the
            // target for moving out of any group. Otherwise the trimmed id is sent, e.g. " g1 "
            // becomes "g1".
            val normalizedGroupId = groupId?.trim().orEmpty()
            if (normalizedGroupId.isEmpty()) {
                body.put("targetGroupId", JSONObject.NULL)
            } else {
                body.put("targetGroupId", normalizedGroupId)
            }
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        NetManager.getInstance().enqueue(
            ScheduledJobGroupMoveRequest(
                body,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            // A reply without errorCode defaults to 0 and counts as success; any
                            // other code is mapped through parseErrorMessage.
                            val code = json.optInt("errorCode", 0)
                            if (code == 0) {
                                cb.onSuccess(Unit)
                            } else {
                                cb.onError(parseErrorMessage(json))
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * bizType is always sent as "scheduled_job" here, whatever job.bizType holds.
     */
    fun runScheduledJobNow(job: ScheduledJobItem, cb: ResultCallback<Unit>) {
        val jobId = job.jobId
        if (jobId.isBlank()) {
            cb.onError("jobId empty")
            return
        }
        val body = JSONObject()
        try {
            body.put("jobId", jobId)
            // A null jobNo becomes an empty string rather than being left out of the body.
            body.put("bizType", "scheduled_job")
            body.put("jobNo", Me.get().jobNo ?: "")
            // The enqueue sits inside the try, so an exception from building or enqueuing the
            // request is also delivered to cb.onError.
            NetManager.getInstance().enqueue(
                ScheduledJobRunNowRequest(
                    body,
                    wrapListener(
                        object : Response.Listener<JSONObject>() {
                            override fun onSuccess(json: JSONObject) {
                                val code = json.optInt("errorCode", 0)
                                if (code == 0) {
                                    cb.onSuccess(Unit)
                                } else {
                                    cb.onError(parseErrorMessage(json))
                                }
                            }

                            override fun onFail(e: NetworkException) {
                                cb.onError(errorMessageOf(e))
                            }
                        }
                    )
                )
            )
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
        }
    }

    fun searchScheduledJobRunRecords(
        taskId: String,
        page: Int,
        pageSize: Int,
        cb: ResultCallback<ScheduledJobRunRecordPageResult>
    ) {
        NetManager.getInstance().enqueue(
            ScheduledJobRunRecordSearchRequest(
                taskId,
                page,
                pageSize,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                cb.onSuccess(parseScheduledJobRunRecordPage(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse scheduled job run record search")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Sends only jobId and action; job.bizType is not used. The action string is passed through
     * unchecked.
     */
    fun operateScheduledJob(
        job: ScheduledJobItem,
        action: String,
        cb: ResultCallback<Unit>
    ) {
        val body = JSONObject()
        try {
            // An empty jobId is left out of the body rather than rejected, so the request is still
            // sent with only the action. A whitespace-only id is still sent, because this uses
            // isNotEmpty, not isBlank.
            if (job.jobId.isNotEmpty()) {
                body.put("jobId", job.jobId)
            }
            body.put("action", action)
            NetManager.getInstance().enqueue(
                ScheduledJobOperateRequest(
                    body,
                    wrapListener(
                        object : Response.Listener<JSONObject>() {
                            override fun onSuccess(json: JSONObject) {
                                val code = json.optInt("errorCode", 0)
                                if (code == 0) {
                                    cb.onSuccess(Unit)
                                } else {
                                    cb.onError(parseErrorMessage(json))
                                }
                            }

                            override fun onFail(e: NetworkException) {
                                cb.onError(errorMessageOf(e))
                            }
                        }
                    )
                )
            )
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
        }
    }

    /**
     * No validation of jobId or action: both are put into the body as given and the request is
     * always sent unless building it throws.
     */
    fun operateUserRule(jobId: String, action: String, cb: ResultCallback<Unit>) {
        val body = JSONObject()
        try {
            body.put("jobId", jobId)
            body.put("action", action)
            NetManager.getInstance().enqueue(
                UserRuleOperateRequest(
                    body,
                    wrapListener(
                        object : Response.Listener<JSONObject>() {
                            override fun onSuccess(json: JSONObject) {
                                val code = json.optInt("errorCode", 0)
                                if (code == 0) {
                                    cb.onSuccess(Unit)
                                } else {
                                    cb.onError(parseErrorMessage(json))
                                }
                            }

                            override fun onFail(e: NetworkException) {
                                cb.onError(errorMessageOf(e))
                            }
                        }
                    )
                )
            )
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
        }
    }

    /**
     * Sends ScheduledJobGroupOperateRequest itself instead of using sendGroupOperate, because the
     * reply must be parsed into a group rather than just checked for an errorCode.
     */
    fun createScheduledJobGroup(name: String, cb: ResultCallback<ScheduledJobGroup>) {
        val body = JSONObject()
        try {
            body.put("action", "create")
            body.put("name", name)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        NetManager.getInstance().enqueue(
            ScheduledJobGroupOperateRequest(
                body,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                // As in sendGroupOperate, a nonzero errorCode is turned into a
                                // localized or server message. A response without a parsable group
                                // becomes the error "parse group".
                                if (json.optInt("errorCode", 0) != 0) return cb.onError(parseErrorMessage(json))
                                val group = parseScheduledJobGroup(json, name) ?: return cb.onError("parse group")
                                cb.onSuccess(group)
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse group")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Sends the rename through sendGroupOperate with allowNullResponse, so an empty reply still
     * counts as success.
     */
    fun renameScheduledJobGroup(groupId: String, name: String, cb: ResultCallback<ScheduledJobGroup>) {
        val body = JSONObject()
        try {
            body.put("action", "rename")
            body.put("groupId", groupId)
            body.put("name", name)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        sendGroupOperate(
            body = body,
            callback = object : ResultCallback<JSONObject> {
                override fun onSuccess(value: JSONObject) {
                    // If the reply has no parsable group, for example the empty object that
                    // sendGroupOperate supplies for a null reply, the result is built from the
                    // requested id and name with sortOrder 0.
                    val parsed = parseScheduledJobGroup(value, name) ?: ScheduledJobGroup(groupId, name, 0)
                    cb.onSuccess(parsed)
                }

                override fun onError(message: String) {
                    cb.onError(message)
                }
            },
            allowNullResponse = true
        )
    }

    /**
     * Uses sendGroupOperate's default allowNullResponse=false, so a null reply is reported as the
     * error "error".
     */
    fun deleteScheduledJobGroup(groupId: String, cb: ResultCallback<Unit>) {
        val body = JSONObject()
        try {
            body.put("action", "delete")
            body.put("groupId", groupId)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        sendGroupOperate(
            body = body,
            callback = object : ResultCallback<JSONObject> {
                override fun onSuccess(value: JSONObject) {
                    cb.onSuccess(Unit)
                }

                override fun onError(message: String) {
                    cb.onError(message)
                }
            }
        )
    }

    /**
     * The array keeps the order of groupIds, so the list index is the order sent to the server. An
     * empty list still sends an empty array.
     */
    fun sortScheduledJobGroups(groupIds: List<String>, cb: ResultCallback<Unit>) {
        val body = JSONObject()
        try {
            body.put("action", "sort")
            val arr = JSONArray()
            groupIds.forEach { arr.put(it) }
            body.put("groupIds", arr)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        sendGroupOperate(
            body = body,
            callback = object : ResultCallback<JSONObject> {
                override fun onSuccess(value: JSONObject) {
                    cb.onSuccess(Unit)
                }

                override fun onError(message: String) {
                    cb.onError(message)
                }
            }
        )
    }

    /**
     * The reply is mapped by Gson into ProcessCollectionResult. Fields Gson cannot match are left
     * at their defaults rather than failing.
     */
    fun loadProcessCollection(
        formId: String,
        taskId: String,
        cb: ResultCallback<ProcessCollectionResult>
    ) {
        NetManager.getInstance().enqueue(
            ProcessCollectionGetRequest(
                formId,
                taskId,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            try {
                                cb.onSuccess(parseProcessCollectionResult(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse process collection")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Returns the raw reply with no errorCode check, so the caller must inspect the JSON to tell a
     * rejected submit from an accepted one.
     */
    fun submitProcessCollection(data: String, cb: ResultCallback<JSONObject>) {
        NetManager.getInstance().enqueue(
            ProcessCollectionSubmitRequest(
                data,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            cb.onSuccess(json)
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Same contract as submitProcessCollection: the raw reply is passed on unchecked.
     */
    fun skipProcessCollection(data: String, cb: ResultCallback<JSONObject>) {
        NetManager.getInstance().enqueue(
            ProcessCollectionSkipRequest(
                data,
                wrapListener(
                    object : Response.Listener<JSONObject>() {
                        override fun onSuccess(json: JSONObject) {
                            cb.onSuccess(json)
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Accepts several reply layouts through parseWorkReportSubscriptions. A reply with none of
     * them yields an empty list, not an error.
     */
    fun loadWorkReportSubscriptions(cb: ResultCallback<List<WorkReportSubscriptionItem>>) {
        NetManager.getInstance().enqueue(
            SubscriptionStatusGetRequest(
                wrapListener(
                    object : Response.Listener<org.json.JSONObject>() {
                        override fun onSuccess(json: org.json.JSONObject) {
                            try {
                                cb.onSuccess(parseWorkReportSubscriptions(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * A nonzero errorCode reports the raw "message" field, without parseErrorMessage's
     * localization or its "error"-field fallback.
     */
    fun updateDailySubscription(body: org.json.JSONObject, cb: ResultCallback<Unit>) {
        NetManager.getInstance().enqueue(
            SubscriptionPostRequest(
                "daily",
                body,
                wrapListener(
                    object : Response.Listener<org.json.JSONObject>() {
                        override fun onSuccess(json: org.json.JSONObject) {
                            val code = json.optInt("errorCode", 0)
                            if (code == 0) {
                                cb.onSuccess(Unit)
                            } else {
                                // optString returns the default only when the key is missing or
                                // null, so an empty message is reported as an empty string.
                                cb.onError(json.optString("message", "error"))
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Identical to updateDailySubscription except for the "weekly" type passed to the request.
     */
    fun updateWeeklySubscription(body: org.json.JSONObject, cb: ResultCallback<Unit>) {
        NetManager.getInstance().enqueue(
            SubscriptionPostRequest(
                "weekly",
                body,
                wrapListener(
                    object : Response.Listener<org.json.JSONObject>() {
                        override fun onSuccess(json: org.json.JSONObject) {
                            val code = json.optInt("errorCode", 0)
                            if (code == 0) {
                                cb.onSuccess(Unit)
                            } else {
                                cb.onError(json.optString("message", "error"))
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Fetches a single page. Entries that are not JSON objects are dropped by
     * parseRestrictedEntities.
     */
    fun loadRestrictedList(page: Int, cb: ResultCallback<List<RestrictedEntityDto>>) {
        NetManager.getInstance().enqueue(
            SmartReplyRestrictedListRequest(
                page,
                wrapListener(
                    object : Response.Listener<org.json.JSONObject>() {
                        override fun onSuccess(json: org.json.JSONObject) {
                            try {
                                cb.onSuccess(parseRestrictedEntities(json))
                            } catch (e: Exception) {
                                cb.onError(e.message ?: "parse")
                            }
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * Like saveConfig, any successful reply counts as success, and a throwing setEntities aborts
     * before enqueue.
     */
    fun addEntities(entities: JSONArray, cb: ResultCallback<Unit>) {
        val req = SmartReplyRestrictedAddRequest(wrapListener(
            object : Response.Listener<org.json.JSONObject>() {
                override fun onSuccess(json: org.json.JSONObject) {
                    cb.onSuccess(Unit)
                }

                override fun onFail(e: NetworkException) {
                    cb.onError(errorMessageOf(e))
                }
            }
        ))
        try {
            req.setEntities(entities)
        } catch (e: Exception) {
            cb.onError(e.message ?: "build request")
            return
        }
        NetManager.getInstance().enqueue(req)
    }

    fun removeRestrictedEntity(recordId: String, cb: ResultCallback<Unit>) {
        // The id is trimmed before it is sent, e.g. " r9 " becomes "r9". A blank id is still sent.
        NetManager.getInstance().enqueue(
            SmartReplyRestrictedEntityDeleteRequest(
                recordId.trim(),
                wrapListener(
                    object : Response.Listener<org.json.JSONObject>() {
                        override fun onSuccess(json: org.json.JSONObject) {
                            cb.onSuccess(Unit)
                        }

                        override fun onFail(e: NetworkException) {
                            cb.onError(errorMessageOf(e))
                        }
                    }
                )
            )
        )
    }

    /**
     * primaryId may be null and is handed to the request as is. Page parsing is left entirely to
     * RecommendEffectiveItem.parsePage.
     */
    fun loadRecommendEffective(
        primaryId: String?,
        page: Int,
        pageSize: Int,
        cb: ResultCallback<RecommendEffectivePage>
    ) {
        NetManager.getInstance().enqueue(RecommendEffectiveGetRequest(
            primaryId,
            page,
            pageSize,
            wrapListener(
                object : Response.Listener<org.json.JSONObject>() {
                    override fun onSuccess(json: org.json.JSONObject) {
                        try {
                            cb.onSuccess(RecommendEffectiveItem.parsePage(json))
                        } catch (e: Exception) {
                            cb.onError(e.message ?: "parse")
                        }
                    }

                    override fun onFail(e: NetworkException) {
                        cb.onError(errorMessageOf(e))
                    }
                }
            )
        ))
    }

    /**
     * Only page 1 of the restricted list is checked, so group entities on later pages do not make
     * this true. An empty page gives false.
     */
    fun hasAnyGroupEntity(cb: ResultCallback<Boolean>) {
        loadRestrictedList(1, object : ResultCallback<List<RestrictedEntityDto>> {
            override fun onSuccess(value: List<RestrictedEntityDto>) {
                // any short-circuits at the first entry whose isGroup is true.
                cb.onSuccess(value.any { it.isGroup })
            }

            override fun onError(message: String) {
                cb.onError(message)
            }
        })
    }

    // Delivers every network callback on the main thread
    private fun <T> wrapListener(
        l: Response.Listener<T>
    ): Response.Listener<T> = object : Response.Listener<T>() {
        // Posting defers delivery to a later main-looper message, so the inner listener never runs
        // inside enqueue's own call stack.
        override fun onSuccess(value: T) {
            mainHandler.post { l.success(lock, value) }
        }

        override fun onFail(error: NetworkException) {
            mainHandler.post { l.fail(lock, error) }
        }
    }

    /**
     * Picks the text in the order errorMessage, then message, then "error", and then lets a known
     * code replace it with a localized string.
     */
    internal fun errorMessageOf(e: NetworkException): String {
        val code = e.errorCode
        return localizeErrorMessage(code, e.errorMessage ?: e.message ?: "error")
    }

    internal fun parseErrorMessage(json: JSONObject): String {
        val code = json.optInt("errorCode", 0)
        // optString yields "" for missing keys, so the chain tries "message", then "error", then
        // the literal "error". For example, {"errorCode":7,"error":"bad"} gives "bad", while a
        // known code takes its localized string first.
        return localizeErrorMessage(
            code,
            json.optString("message").ifBlank { json.optString("error") }.ifBlank { "error" }
        )
    }

    /**
     * Reads strings from the application context, so it works without an Activity but needs that
     * context to be set up. Any code outside the three listed returns the fallback unchanged.
     */
    private fun localizeErrorMessage(code: Int, fallback: String): String {
        val context = MelvenixApplication.getContext()
        return when (code) {
            4000022 -> context.getString(R.string.ai_assistant_todo_group_error_4000022)
            4000023 -> context.getString(R.string.ai_assistant_todo_group_error_4000023)
            4000025 -> context.getString(R.string.ai_assistant_todo_group_error_4000025)
            else -> fallback
        }
    }

    /**
     * Accepts the page either under "data" or at the top level. Missing fields default to page 1,
     * pageSize 20 and total 0.
     */
    internal fun parseScheduledJobPage(json: JSONObject): ScheduledJobPageResult {
        val data = json.optJSONObject("data") ?: json
        val page = data.optInt("page", 1)
        val pageSize = data.optInt("pageSize", 20)
        val total = data.optInt("total", 0)
        val items = mutableListOf<ScheduledJobItem>()
        val arr = data.optJSONArray("items")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                items.add(ScheduledJobItem.parse(item))
            }
        }
        // A total that is not positive is replaced by the number of parsed items. For example,
        // total 0 with three valid items reports 3, and entries skipped above do not count.
        return ScheduledJobPageResult(items, if (total > 0) total else items.size, page, pageSize)
    }

    /**
     * A missing "groups" array gives an empty list. Entries that are not objects, or that
     * ScheduledJobGroup.parse rejects, are skipped.
     */
    internal fun parseScheduledJobGroups(json: JSONObject): List<ScheduledJobGroup> {
        val data = json.optJSONObject("data") ?: json
        val arr = data.optJSONArray("groups") ?: return emptyList()
        val result = mutableListOf<ScheduledJobGroup>()
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            ScheduledJobGroup.parse(item)?.let { result.add(it) }
        }
        // sortedBy is stable, so groups with equal sortOrder keep the server's order.
        return result.sortedBy { it.sortOrder }
    }

    /**
     * Returns null only when neither ScheduledJobGroup.parse nor the manual fallback below finds a
     * non-blank groupId.
     */
    internal fun parseScheduledJobGroup(json: JSONObject, fallbackName: String): ScheduledJobGroup? {
        val data = json.optJSONObject("data") ?: json
        // The model's own parser wins whenever it accepts the object; the field reading below runs
        // only when it returns null.
        ScheduledJobGroup.parse(data)?.let { return it }
        val id = data.optString("groupId", "").trim()
        if (id.isEmpty()) return null
        // A name that is missing or only whitespace becomes fallbackName. For example,
        // {"groupId":" g7 ","name":"  "} with fallback "Work" gives ScheduledJobGroup("g7",
        // "Work", 0).
        val name = data.optString("name", fallbackName).trim().ifEmpty { fallbackName }
        val sort = data.optInt("sortOrder", 0)
        return ScheduledJobGroup(id, name, sort)
    }

    /**
     * Unlike parseScheduledJobPage, this accepts the record array under "items", "list" or
     * "records", tried in that order, first inside "data" and then at the top level.
     */
    internal fun parseScheduledJobRunRecordPage(json: JSONObject): ScheduledJobRunRecordPageResult {
        val data = json.optJSONObject("data")
        var page = 1
        var pageSize = 20
        var total = 0
        var itemsArr: org.json.JSONArray? = null

        if (data != null) {
            page = data.optInt("page", 1)
            pageSize = data.optInt("pageSize", 20)
            total = data.optInt("total", 0)
            itemsArr = data.optJSONArray("items")
                ?: data.optJSONArray("list")
                ?: data.optJSONArray("records")
        }
        // Fall back to the top level when "data" carries no record array
        if (itemsArr == null) {
            // Top-level paging fields overwrite values from "data" only when present. For example,
            // data {"page":3} with a top-level "list" and no top-level page keeps page 3.
            if (json.has("page")) page = json.optInt("page", page)
            if (json.has("pageSize")) pageSize = json.optInt("pageSize", pageSize)
            if (json.has("total")) total = json.optInt("total", total)
            itemsArr = json.optJSONArray("items")
                ?: json.optJSONArray("list")
                ?: json.optJSONArray("records")
        }

        // Entries that are not JSON objects are skipped, so the list can be shorter than the
        // array.
        val items = mutableListOf<ScheduledJobRunRecordItem>()
        if (itemsArr != null) {
            for (i in 0 until itemsArr.length()) {
                val item = itemsArr.optJSONObject(i) ?: continue
                items.add(ScheduledJobRunRecordItem.parse(item))
            }
        }
        // Same total rule as the job page: a total of 0 or less falls back to the count of parsed
        // records.
        return ScheduledJobRunRecordPageResult(items, if (total > 0) total else items.size, page, pageSize)
    }

    /**
     * Converts via a string round-trip so that Gson can map the org.json object, using "data" when
     * present and otherwise the whole reply.
     */
    internal fun parseProcessCollectionResult(json: JSONObject): ProcessCollectionResult {
        val data = json.optJSONObject("data") ?: json
        return GsonUtils.fromJson(data.toString(), ProcessCollectionResult::class.java)
    }

    /**
     * Looks for the array in this order: top-level "data", top-level "list", then "result" as an
     * array or as an object holding "data" or "list". If none is found, the result is an empty
     * list.
     */
    internal fun parseWorkReportSubscriptions(json: org.json.JSONObject): List<WorkReportSubscriptionItem> {
        val result = mutableListOf<WorkReportSubscriptionItem>()
        var arr: org.json.JSONArray? = json.optJSONArray("data") ?: json.optJSONArray("list")
        // Reached only when neither top-level key holds an array. A "data" object, rather than an
        // array, also falls through to here.
        if (arr == null && json.has("result")) {
            val raw = json.opt("result")
            if (raw is org.json.JSONArray) {
                arr = raw
            } else if (raw is org.json.JSONObject) {
                arr = raw.optJSONArray("data") ?: raw.optJSONArray("list")
            }
        }
        if (arr == null) return result
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            result.add(WorkReportSubscriptionItem.parse(item))
        }
        return result
    }

    /**
     * Mirrors parseWorkReportSubscriptions with different keys: "list" and "records" first, then
     * "data" as an array or as an object holding "list" or "records".
     */
    internal fun parseRestrictedEntities(json: org.json.JSONObject): List<RestrictedEntityDto> {
        val result = mutableListOf<RestrictedEntityDto>()
        var arr: org.json.JSONArray? = json.optJSONArray("list") ?: json.optJSONArray("records")
        // Checks for "data" only after both top-level keys miss, so a top-level list wins over
        // anything nested in "data".
        if (arr == null && json.has("data")) {
            val raw = json.opt("data")
            if (raw is org.json.JSONArray) {
                arr = raw
            } else if (raw is org.json.JSONObject) {
                arr = raw.optJSONArray("list") ?: raw.optJSONArray("records")
            }
        }
        if (arr == null) return result
        for (i in 0 until arr.length()) {
            val item = arr.optJSONObject(i) ?: continue
            result.add(RestrictedEntityDto.parse(item))
        }
        return result
    }

    /**
     * Shared path for rename, delete and sort. It maps a null reply by allowNullResponse, a zero
     * or missing errorCode to success with the raw JSON, and anything else through
     * parseErrorMessage.
     */
    private fun sendGroupOperate(
        body: JSONObject,
        callback: ResultCallback<JSONObject>,
        allowNullResponse: Boolean = false
    ) {
        val request = ScheduledJobGroupOperateRequest(
            body,
            wrapListener(
                object : Response.Listener<JSONObject>() {
                    override fun onSuccess(json: JSONObject?) {
                        // A null reply is success with an empty object when allowed (rename), and
                        // the plain error "error" otherwise (delete, sort).
                        if (json == null) {
                            if (allowNullResponse) {
                                callback.onSuccess(JSONObject())
                            } else {
                                callback.onError("error")
                            }
                            return
                        }
                        // Missing errorCode defaults to 0, so a reply with no code is treated as
                        // success.
                        val code = json.optInt("errorCode", 0)
                        if (code == 0) {
                            callback.onSuccess(json)
                        } else {
                            callback.onError(parseErrorMessage(json))
                        }
                    }

                    override fun onFail(e: NetworkException) {
                        callback.onError(errorMessageOf(e))
                    }
                }
            )
        )
        NetManager.getInstance().enqueue(request)
    }
}
