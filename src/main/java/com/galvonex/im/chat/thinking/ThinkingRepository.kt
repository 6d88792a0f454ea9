/*
 * Wraps the thinking detail and summary requests, turning their nullable listener callbacks into
 * non-null Kotlin lambdas and queuing them on the NetManager singleton. Results arrive later
 * through the callbacks, and the object keeps no state.
 */
package com.galvonex.im.chat.thinking

import com.galvonex.im.chat.entity.ai.thinking.ThinkingDetailResp
import com.galvonex.im.chat.entity.ai.thinking.ThinkingSummaryResp
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.thinking.ThinkingDetailRequest
import com.galvonex.request.thinking.ThinkingSummaryRequest

object ThinkingRepository {
    fun fetchDetail(
        nodeId: String,
        withChildren: Boolean,
        onSuccess: (ThinkingDetailResp) -> Unit,
        onFail: (NetworkException) -> Unit,
    ) {
        val req = ThinkingDetailRequest(
            nodeId,
            withChildren,
            object : Response.Listener<ThinkingDetailResp>() {
                override fun onSuccess(resp: ThinkingDetailResp?) {
                    // A null response is replaced with a placeholder object, so onSuccess never
                    // receives null.
                    onSuccess.invoke(resp ?: ThinkingDetailResp(""))
                }

                override fun onFail(e: NetworkException?) {
                    // A null exception is replaced by a new NetworkException, so onFail always
                    // gets a value.
                    onFail.invoke(e ?: NetworkException())
                }
            });
        NetManager.getInstance().enqueue(req)
    }

    fun fetchSummary(
        msgId: String,
        ids: List<String>?,
        refresh: Boolean,
        onSuccess: (ThinkingSummaryResp) -> Unit,
        onFail: (NetworkException) -> Unit,
    ) {
        // Ids are comma-joined, so ["a","b"] becomes "a,b". A null or empty list sends null
        // instead of an empty string.
        val idText = if (ids.isNullOrEmpty()) null else ids.joinToString(",")
        val req = ThinkingSummaryRequest(
            msgId,
            idText,
            refresh,
            object : Response.Listener<ThinkingSummaryResp>() {
                override fun onSuccess(resp: ThinkingSummaryResp?) {
                    // A null response becomes one carrying the requested msgId, false and an empty
                    // list.
                    onSuccess.invoke(resp ?: ThinkingSummaryResp(msgId, false, emptyList()))
                }

                override fun onFail(e: NetworkException?) {
                    onFail.invoke(e ?: NetworkException())
                }
            });
        NetManager.getInstance().enqueue(req);
    }
}
