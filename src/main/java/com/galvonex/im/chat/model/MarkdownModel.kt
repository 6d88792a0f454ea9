/*
 * MarkdownModel drives the streaming display of AI markdown replies in a chat. updateStream scans
 * incoming message lists and keeps one MarkdownLiveDataModel for the newest stream message. It
 * opens an SSE stream while the server reports a pending status and tears that stream down once
 * the status moves on. Each SSE chunk's "msg" text is appended to the model one character at a
 * time, posted through modelLiveData to animate typing, while loadingLiveData tracks whether a
 * reply is pending. cancelStreams and release abort stream requests and send server-side cancels.
 * setGroup, setCutoffTime and setFetchMsgManager should be called before updateStream runs.
 */
package com.galvonex.im.chat.model

import android.text.Spanned
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer
import com.alnedex.im.markdown.StreamCallback
import com.alnedex.im.markdown.StreamingUtils
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.im.MessageChangeDataHelper
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity
import com.galvonex.im.msg.FetchMsgManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.MarkdownCancelRequest
import com.galvonex.utils.RxUtils
import io.reactivex.ObservableEmitter
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class MarkdownModel {
    /**
     * Set true once updateStream meets any AIStreamMsgEntity, and never reset here.
     */
    var hasAiStream = false
        private set
    private var fetchMsgManager: FetchMsgManager? = null
    val modelLiveData = MutableLiveData<MarkdownLiveDataModel>()
    val loadingLiveData = MutableLiveData<Boolean>(false)
    /**
     * Keyed by msgId; because getOrCreateModel clears it before inserting, it holds only the most
     * recently tracked stream message.
     */
    val models = ConcurrentHashMap<String, MarkdownLiveDataModel>()
    /**
     * Request IDs of enqueued MarkdownCancelRequest calls, kept so release can abort them while in
     * flight.
     */
    private val cancelRequestIds = HashSet<String>()
    val sentFlags = HashMap<String, Boolean>()
    val spannedCache = HashMap<String, Spanned>()
    /** Whether each message's markdown body is shown expanded, by msgId. */
    val expandStates = HashMap<String, Boolean>()
    /**
     * Compared lexicographically with sendTime strings; when empty, both cutoff comparisons are
     * skipped.
     */
    private var cutoffTime = ""
    private var group: Group? = null
    private val firstVoteExpr = "[赞]" // 第一个消息投票 表情
    private val secondVoteExpr = "[踩]" // 第二个消息投票 表情

    private fun cancelRequestIds() {
        try {
            for (cancelRequestId in cancelRequestIds) {
                NetManager.getInstance().cancelRequest(cancelRequestId)
            }
        } catch (_: Exception) {
        }
    }

    private fun cancelAllRequests() {
        try {
            for (model in models) {
                NetManager.getInstance().cancelRequest(model.value.requestId)
            }
            for (cancelRequestId in cancelRequestIds) {
                NetManager.getInstance().cancelRequest(cancelRequestId)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * A new msgId wipes every other model, so state for an older stream is dropped (its request is
     * not cancelled here).
     */
    private fun getOrCreateModel(item: RecMessageItem): MarkdownLiveDataModel {
        var model: MarkdownLiveDataModel?
        if (!models.containsKey(item.msgId)) {
            model = MarkdownLiveDataModel(item.msgId, item.sendTime ?: "", StringBuilder())
            models.clear()
            models[item.msgId] = model
        } else {
            model = models[item.msgId]
        }
        return model!!
    }

    // 检查是否已经 投票
    private fun hasQuickExpr(item: AIStreamMsgEntity, expr: String): Boolean {
        if (item.streamQuickExprs != null) {
            for (msgQuickExpr in item.streamQuickExprs) {
                if (expr == msgQuickExpr.expr && Me.get().id.equals(msgQuickExpr.personId)) {
                    return true
                }
            }
        }
        return false
    }

    @Throws(InterruptedException::class)
    private fun typeText(s: String, model: MarkdownLiveDataModel) {
        val start = System.currentTimeMillis()
        val sb = StringBuilder()
        // Only the first chunk of a message sent at or before the cutoff is shown at once, without
        // the typing animation.
        if (!TextUtils.isEmpty(cutoffTime) && model.sendTime.compareTo(cutoffTime) <= 0 && model.firstStream) {
            model.firstStream = false
            model.markdownStream.append(s)
            modelLiveData.postValue(model)
            return
        }
        model.firstStream = false
        // Each character is appended and posted, then the thread sleeps 16 ms, so a 50-character
        // chunk takes about 800 ms; postValue may merge several posts into one UI update.
        for (element in s) {
            sb.append(element)
            val end = System.currentTimeMillis()
            val diff = end - start
            if (sb.length < 1) {
                continue
            }
            model.markdownStream.append(sb)
            modelLiveData.postValue(model)
            sb.clear()
            Thread.sleep(16)
        }
        if (sb.isNotEmpty()) {
            model.markdownStream.append(sb)
            modelLiveData.postValue(model)
        }
    }

    /**
     * revert means the user already has this expression, so "del" removes it; otherwise "add" sets
     * it, making each call a toggle.
     */
    private fun sendVote(item: AIStreamMsgEntity, expr: String, revert: Boolean) {
        YZJLog.error("im-chat", "markdown 表情设置：" + expr + " , " + (if (revert) "del" else "add"))
        MessageChangeDataHelper.requestSetQuickExpr(
            item.groupId,
            item.msgId,
            expr,
            if (!revert) "add" else "del",
            "msgStreamVote"
        )
    }

    /**
     * sendStatus values used here: 0 initial, 1 streaming, 2 finished, 3 set by onStart, 4
     * cancelled.
     */
    private fun sendRequest(item: RecMessageItem) {
        val model = getOrCreateModel(item)
        // 非初始态，不再启动额外的线程进行处理
        if (model.sendStatus != 0) {
            YZJLog.error("im-chat", "markdown: 已经发起请求: " + item.msgId)
            return
        }
        model.sendStatus = 1
        sentFlags[item.msgId] = true
        YZJLog.error("im-chat", "markdown: 发起请求: " + item.msgId)
        // Robot public groups use a single-thread executor, so their streams run one after
        // another; other groups use the HTTP pool.
        val executor = if (group != null && group!!
                .isRobotPublicGroup
        ) OCDThreadUtils.singleIoUserExecutorService else OCDThreadUtils.httpExecutorService
        RxUtils.subscribeOnService<Any>({ e: ObservableEmitter<Any>? ->
            requestStream(
                item,
                model,
                this,
                e
            )
        }, executor)
    }

    private fun requestStream(
        item: RecMessageItem,
        model: MarkdownLiveDataModel,
        viewModel: MarkdownModel,
        emitter: ObservableEmitter<*>?
    ) {
        // The returned request ID is what updateStream and cancelAllRequests use to cancel the
        // connection.
        model.requestId = StreamingUtils.connectSSE(item.msgId, object : StreamCallback {
            override fun onSuccess(s: String?) {
                try {
                    var json: JSONObject? = null
                    if (s != null) {
                        // SSE lines carry a "data:" prefix, which is removed, e.g.
                        // data:{"msg":"Hi"} becomes {"msg":"Hi"}, which yields "Hi"; malformed
                        // chunks are dropped by the catch.
                        if (s.startsWith("data:")) {
                            json = JSONObject(s.substring(5))
                        } else {
                            json = JSONObject(s)
                        }
                    }
                    if (json != null) {
                        // optString gives "" when the key is absent, so such a chunk adds nothing.
                        val msg = json.optString("msg")
                        msg?.let {
                            model.markdownList.add(it)
                            viewModel.typeText(it, model)
                        }
                    }
                } catch (_: Exception) {
                }
            }

            override fun onStart() {
                YZJLog.error("im-chat", "markdown: 发起请求: onFail " + item.msgId)
                // Status 3 lies outside the 0/1 range that updateStream acts on, so later list
                // updates leave this model alone.
                model.sendStatus = 3
                model.requestId = ""
                loadingLiveData.postValue(false)
            }

            override fun cancel() {
                model.sendStatus = 4
                model.requestId = ""
                loadingLiveData.postValue(false)
            }

            override fun finish() {
                YZJLog.error("im-chat", "markdown: 发起请求: finish " + item.msgId)
                model.requestId = ""
                // Status 2 keeps sendRequest from reconnecting for this model.
                model.sendStatus = 2
                loadingLiveData.postValue(false)
            }
        })
    }

    fun release() {
        cancelAllRequests()
        cancelRequestIds()
    }

    fun shouldShowLoading(currentGroup: Group?): Boolean {
        // A null group is treated as not a multi-chat, so loading can still show.
        return loadingLiveData.value == true && !(currentGroup != null && currentGroup.isMultiChat)
    }

    // 点击二次点赞
    fun toggleSecondVote(rmi: AIStreamMsgEntity) {
        // 是否 已经踩
        val secondRevert = hasQuickExpr(rmi, secondVoteExpr)
        sendVote(rmi, secondVoteExpr, secondRevert)
    }

    /**
     * cancelStatus runs 0, then 1 pending, then 2 done or 3 failed; models at 1 or 2 are skipped,
     * so repeated calls do not resend, while failed ones are retried.
     */
    fun cancelStreams(talkSessionId: String?) {
        cancelAllRequests()

        for ((key, value) in models) {
            // Every model is marked cancelled before the skip check, including those whose cancel
            // was already sent.
            value.sendStatus = 4
            if (value.cancelStatus == 1 || value.cancelStatus == 2) {
                continue
            }
            value.cancelStatus = 1
            // A null talkSessionId is sent as an empty string.
            val cmd = MarkdownCancelRequest(key, talkSessionId ?: "", object : Response.Listener<String?>() {
                override fun onSuccess(t: String?) {
                    YZJLog.error("im-chat", "markdown: 取消请求: finish " + key)
                    loadingLiveData.postValue(false)
                    value.cancelStatus = 2
                }

                override fun onFail(e: NetworkException?) {
                    value.cancelStatus = 3
                }
            })

            val requestId = NetManager.getInstance().enqueue(cmd)
            cancelRequestIds.add(requestId)
        }
    }

    // 第一次 点赞，
    fun toggleFirstVote(rmi: AIStreamMsgEntity) {
        // 是否 已经点在赞上
        val firstRevert = hasQuickExpr(rmi, firstVoteExpr)
        sendVote(rmi, firstVoteExpr, firstRevert)
    }

    fun setGroup(group: Group?) {
        this.group = group
    }

    fun setCutoffTime(cutoffTime: String?) {
        this.cutoffTime = cutoffTime ?: ""
    }

    fun setFetchMsgManager(fetchMsgManager: FetchMsgManager?) {
        this.fetchMsgManager = fetchMsgManager
    }

    fun fetchMessage(msg: RecMessageItem) {
        // Requires setFetchMsgManager to have been given a non-null manager first.
        fetchMsgManager!!.loadMsgAround(msg.msgId, msg.groupId)
    }

    fun updateStream(list: List<RecMessageItem>?) {
        if (list == null) {
            return
        }
        for (item in list) {
            // Only message type 29 is processed; everything else is ignored.
            if (item.msgType != 29) {
                continue
            }
            val isStream = item is AIStreamMsgEntity
            if (isStream) {
                hasAiStream = true
            }
            YZJLog.error("im-chat-md", "updateMarkdownStream json: " + item.paramJson + ", msgId: " + item.msgId)
            // Parameters are parsed for every type-29 item, even ones that are not
            // AIStreamMsgEntity.
            item.parseParam()
            if (!isStream) {
                continue
            }
            val streamStatus = item.streamStatus
            YZJLog.error("im-chat-md", "updateMarkdownStream streamStatus: " + streamStatus + ", msgId: " + item.msgId)
            val model = getOrCreateModel(item)
            // Messages sent after the cutoff are flagged as sent without starting a request.
            if (!TextUtils.isEmpty(cutoffTime) && item.sendTime.compareTo(cutoffTime) > 0) {
                sentFlags[item.msgId] = true
            }
            if (item.streamStatus == AIStreamStatus.creating || item.streamStatus == AIStreamStatus.connecting) {
                sendRequest(item)
            }
            // Only models not yet finished or cancelled react to the server status.
            if (model.sendStatus == 0 || model.sendStatus == 1) {
                if (item.streamStatus == AIStreamStatus.queue ||
                    item.streamStatus == AIStreamStatus.connecting ||
                    item.streamStatus == AIStreamStatus.creating
                ) {
                    loadingLiveData.postValue(true)
                } else {
                    // A terminal server status while streaming closes the local SSE connection,
                    // since the server has already finished.
                    if (model.sendStatus == 1) {
                        YZJLog.error("im-chat-md", "updateMarkdownStream streamStatus: $streamStatus, msgId: ${item.msgId}, sendStatus: ${model.sendStatus}, value: ${loadingLiveData.value}")
                        model.sendStatus = 2
                        NetManager.getInstance().cancelRequest(model.requestId)
                        model.requestId = ""
                        if (loadingLiveData.value == true) {
                            loadingLiveData.postValue(false)
                        }
                    }
                    model.sendStatus = 2
                    loadingLiveData.postValue(false)
                    // Removing the model means a later update for the same msgId starts again from
                    // a fresh model at status 0.
                    models.remove(item.msgId)
                }
            }

            if (item.streamStatus == AIStreamStatus.queue ||
                item.streamStatus == AIStreamStatus.connecting ||
                item.streamStatus == AIStreamStatus.creating
            ) {
                // The stored update time has the form "<millis>_...", and only the part before the
                // first underscore is parsed.
                val dbTime: String? = UserPrefs.getDbUpdateTime()
                if (dbTime != null && dbTime.contains("_")) {
                    val dbTimeLong: Long = dbTime.split("_")[0].toLong()
                    val serverTime: Long = NetWorkManager.getInstance().getServerTime()
                    val diff = serverTime - dbTimeLong
                    // Data under 6 minutes (360000 ms) old triggers a refetch around the message,
                    // and the timeout check is skipped; e.g. server 1000000000 minus stored
                    // 999700000 gives 300000, which refetches.
                    if (diff < 6 * 60 * 1000) {
                        fetchMessage(item)
                        continue
                    }
                }
                // 如果超时， 加入新的消息块进行补偿
                if (RecMessageItemTransformer.ifMsgTimeOut(item, 5)) {
                    // Older data refetches only when ifMsgTimeOut reports the message timed out
                    // with argument 5.
                    fetchMessage(item)
                }
            }

        }
    }
}
