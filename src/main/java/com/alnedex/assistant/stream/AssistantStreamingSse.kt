/*
 * Turns a streaming GET for one assistant message into a cold Flow of AssistantStreamEvent. Each
 * collection builds a request, reports its requestId and enqueues the call. Response lines are
 * then parsed on the OkHttp callback thread. Data whose JSON has a non-blank "msg" becomes a Delta
 * with the running text, "event: end" yields one Final carrying the accumulated text, and a stream
 * that ends without end yields Completed. HTTP errors, exceptions and cancellation map to Failed
 * or Cancelled, and each terminal path closes the channel. When collection stops, awaitClose
 * cancels the request through NetManager and cancels the Call.
 */
package com.alnedex.assistant.stream

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.alnedex.assistant.api.request.AssistantStreamingGetRequest
import com.alnedex.assistant.model.AssistantStreamEvent
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

object AssistantStreamingSse {

    private const val LOG_TAG = "AssistantSSE"
    /**
     * Compared against the trimmed text after "event:".
     */
    private const val ASSISTANT_STREAM_EVENT_END = "end"

    /**
     * 打开流式内容请求，返回 text/event-stream，
     * 支持 retry/event/data 行以及纯文本行。
     */
    fun open(
        msgId: String,
        onRequestId: (String) -> Unit,
    ): Flow<AssistantStreamEvent> = channelFlow {
        // 用 StringBuilder 累计完整文本，Final 上报完整内容，Delta 上报增量。
        val buffer = StringBuilder()
        // Ensures Final is sent at most once and suppresses the trailing Completed once Final has
        // gone out.
        var completedEmitted = false

        // For example, data {"msg":"Hel"} then {"msg":"lo"} gives a Delta with text "lo" and
        // accumulated "Hello". Blank data, invalid JSON or a blank msg return null and leave the
        // buffer untouched.
        fun buildDelta(data: String): AssistantStreamEvent? {
            if (data.isBlank()) return null
            val msg = try {
                JSONObject(data).optString("msg")
            } catch (e: Exception) {
                // data 不是合法 JSON 时不产生增量。
                ""
            }
            if (msg.isBlank()) return null
            buffer.append(msg)
            return AssistantStreamEvent.Delta(
                msgId = msgId,
                text = msg,
                accumulated = buffer.toString()
            )
        }

        // Content is a snapshot of the buffer when end arrives. Later data lines still append and
        // emit Deltas, but no second Final is sent.
        fun buildFinal(content: String): AssistantStreamEvent.Final {
            YZJLog.debug(
                LOG_TAG,
                "emit Final (event:end) msgId=$msgId contentLen=${content.length}"
            )
            return AssistantStreamEvent.Final(
                msgId = msgId,
                content = content
            )
        }

        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                YZJLog.debug(LOG_TAG, "onFailure msgId=$msgId e=${e}")
                // Cancelling the Call in awaitClose leads here with isCanceled true. trySend does
                // not throw on a closed channel, so the event is simply dropped.
                if (call.isCanceled()) {
                    trySend(AssistantStreamEvent.Cancelled(msgId))
                } else {
                    trySend(AssistantStreamEvent.Failed(msgId, e.message))
                }
                close()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Any non-2xx response ends the flow with, for example, Failed("http 500").
                    if (!response.isSuccessful) {
                        trySend(
                            AssistantStreamEvent.Failed(
                                msgId,
                                "http ${response.code}"
                            )
                        )
                        response.close()
                        close()
                        return
                    }
                    val body = response.body
                    // A null body skips parsing and falls through to Completed.
                    body?.use {
                        val source = it.source()
                        while (!source.exhausted()) {
                            // 主动检测取消，避免中断时继续解析。
                            if (call.isCanceled()) {
                                trySend(AssistantStreamEvent.Cancelled(msgId))
                                close()
                                return
                            }

                            val line = source.readUtf8Line() ?: continue
                            YZJLog.debug(LOG_TAG, "line=$line")
                            // retry hints are ignored.
                            if (line.startsWith("retry:")) continue
                            if (line.startsWith("event:")) {
                                val eventName = line.substringAfter("event:").trim()
                                if (!completedEmitted && eventName == ASSISTANT_STREAM_EVENT_END) {
                                    completedEmitted = true
                                    trySend(buildFinal(buffer.toString()))
                                }
                                continue
                            }
                            if (line.startsWith("data:")) {
                                buildDelta(line.substringAfter("data:").trim())?.let { trySend(it) }
                            } else {
                                // Lines without a prefix are parsed as JSON too. Blank separator
                                // lines yield null and send nothing.
                                buildDelta(line.trim())?.let { trySend(it) }
                            }
                        }
                    }
                    if (!completedEmitted) {
                        // 服务端未显式给 end 事件时，流结束即视为完成。
                        YZJLog.debug(LOG_TAG, "emit Completed(no end) msgId=$msgId")
                        trySend(AssistantStreamEvent.Completed(msgId))
                    }
                    close()
                } catch (e: Exception) {
                    YZJLog.debug(LOG_TAG, "onResponse error msgId=$msgId e=${e}")
                    if (call.isCanceled()) {
                        trySend(AssistantStreamEvent.Cancelled(msgId))
                    } else {
                        trySend(AssistantStreamEvent.Failed(msgId, e.message))
                    }
                    close()
                }
            }
        }

        val request = AssistantStreamingGetRequest(msgId)
        val requestId = request.requestId()
        // Invoked synchronously before the Call exists, so the caller gets the id even when
        // creation fails below.
        onRequestId(requestId)
        // 通过 NetManager 创建 Call。
        val call = NetManager.getInstance().newCall(request)
        // If newCall yields null, the flow ends with a single Failed event and no request is sent.
        if (call == null) {
            YZJLog.debug(LOG_TAG, "call is null msgId=$msgId")
            trySend(AssistantStreamEvent.Failed(msgId, "call is null"))
            close()
            return@channelFlow
        }

        // Enqueued asynchronously. Events come from OkHttp threads, which is why every send uses
        // the non-suspending trySend.
        FirebasePerfOkHttpClient.enqueue(call, callback)

        // Suspends until a callback closes the channel or the collector cancels. On either path it
        // runs this cleanup.
        awaitClose {
            YZJLog.debug(LOG_TAG, "awaitClose cancel msgId=$msgId requestId=$requestId")
            // 流关闭时交给 NetManager 处理该 requestId，并取消未结束的 Call。
            NetManager.getInstance().cancelRequest(requestId)
            if (call.isCanceled().not()) {
                call.cancel()
            }
        }
    }
}
