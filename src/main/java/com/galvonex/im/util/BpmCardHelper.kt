/*
 * Sends the request that deletes a card's smart-recognize data. A SmartRecognizeDelRequest is
 * built from the data, group id and message id and enqueued with NetManager inside an RxTask
 * action that is subscribed immediately. The response listener ignores both success and failure,
 * so callers learn nothing of the outcome.
 */
package com.galvonex.im.util

import com.galvonex.bean.SmartRecognizeData
import com.galvonex.concurrent.RxTask
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.SmartRecognizeDelRequest

/**
 * des  bpm卡片相关的接口请求
 */
object BpmCardHelper {

    /**
     * 发送删除智能识别数据的请求
     */
    fun sendSmartRecognizeDelRequest(
        smartRecognizeData: SmartRecognizeData,
        groupId: String,
        msgId: String
    ) {
        RxTask.ofDefault<Any>().fromAction {
            NetManager.getInstance().enqueue(
                SmartRecognizeDelRequest(
                    smartRecognizeData,
                    groupId,
                    msgId,
                    object : Response.Listener<String>() {
                        override fun onSuccess(result: String?) {
                        }

                        override fun onFail(error: NetworkException?) {
                        }
                    })
            )
        }.subscribe()
    }
}
