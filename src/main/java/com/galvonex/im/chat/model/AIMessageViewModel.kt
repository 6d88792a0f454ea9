/*
 * Holds LiveData for a chat screen's AI features: the text of a merge request, a time-zone lookup,
 * and a list of AI reply suggestions. Each network call goes through NetManager as an Rx
 * Observable and is delivered on the main thread. Each call keeps its own Disposable field, so a
 * repeat call is skipped while one is pending and onCleared can dispose both. Observers read
 * results through the getters, and the suggestions are posted from a background coroutine.
 */
package com.galvonex.im.chat.model

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.bean.AIMessageReplyBean
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.im.chat.net.GetUserTimeZoneRequest
import com.galvonex.im.chat.net.MergeMessageAIRequest
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AIMessageViewModel : ViewModel() {
    private val aiReplies =  MutableLiveData<List<AIMessageReplyBean>>()
    private val mergeResult =  MutableLiveData<String>()
    private var subscription: Disposable? = null
    private var timeZoneSubscription: Disposable? = null

    /**
     * Returns the mutable LiveData itself, so callers can also write to it; it carries the merged
     * text, or an empty string on any failure.
     */
    fun getMergeResult(): MutableLiveData<String> {
        return mergeResult
    }


    fun getAiReplies(): MutableLiveData<List<AIMessageReplyBean>> {
        return aiReplies
    }

    fun mergeMessage(mergeId: String) {
        // While a previous merge request is in flight this call returns without sending anything.
        if (subscription != null && !subscription!!.isDisposed) return

        val request = MergeMessageAIRequest()
        request.setMergeId(mergeId)
        NetManager.getInstance().observe(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                // A network error publishes the same empty string as the failure paths in onNext.
                override fun onError(e: Throwable) {
                    mergeResult.value = ""
                    YZJLog.error("AIMessageViewModel", "AIMessageViewModel, mergeMessageAI: ${Log.getStackTraceString(e)}")
                }

                override fun onSubscribe(d: Disposable) {
                    // Stored so the guard at the top of mergeMessage and onCleared can reach the
                    // live request.
                    subscription = d
                }

                override fun onComplete() {
                    // Clearing the field on completion lets the next mergeMessage call pass the
                    // guard.
                    subscription = null
                }

                // Every failure path here (unsuccessful response, null or empty result, or an
                // exception while reading) publishes an empty string, so observers must treat
                // empty as failure.
                override fun onNext(commonResponse: Response<String>) {
                    try {
                        if (commonResponse.isSuccess) {
                            val result = commonResponse.result
                            if (!TextUtils.isEmpty(result)) {
                                // The isEmpty check means result is non-null here, which the !!
                                // relies on.
                                mergeResult.value = result!!
                            } else {
                                mergeResult.value = ""
                            }
                        } else {
                            mergeResult.value = ""
                        }
                    } catch (e: Throwable) {
                        mergeResult.value = ""
                        YZJLog.error("AIMessageViewModel", "AIMessageViewModel, onNext: ${Log.getStackTraceString(e)}")
                    }
                }

            })
    }

    fun fetchUserTimeZone(userId: String) {
        // A pending time-zone request blocks another time-zone request; merge requests are tracked
        // separately.
        if (timeZoneSubscription != null && !timeZoneSubscription!!.isDisposed) return

        val request = GetUserTimeZoneRequest()
        request.setUserId(userId)
        NetManager.getInstance().observe(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<GetUserTimeZoneRequest.UserTimeZone>> {
                override fun onError(e: Throwable) {
                    YZJLog.error("user_time_zone", "ChatToolBarViewModel, obtainFromUserLocalTime: ${Log.getStackTraceString(e)}")
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so the guard in fetchUserTimeZone and onCleared can see this request.
                    timeZoneSubscription = d
                }

                override fun onComplete() {
                    // Reset on completion so a later fetchUserTimeZone call is sent.
                    timeZoneSubscription = null
                }

                override fun onNext(commonResponse: Response<GetUserTimeZoneRequest.UserTimeZone>) {
                    if (commonResponse.isSuccess) {
                        val result = commonResponse.result
                    }
                }

            })
    }

    fun loadTestData() {
        // The scope is created here rather than tied to the ViewModel, so onCleared does not
        // cancel this coroutine.
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            // 模拟加载耗时
            delay(3000)
            val result = mutableListOf<AIMessageReplyBean>()
            // The range 0..20 is inclusive, so 21 items with ids 0 to 20 are built.
            for (i in 0..20) {
                result.add(AIMessageReplyBean(i, "消息AI回复建议，串联回复消息时，可通过对话上下文生成快捷回复建议，降低用户理解上下文、思考成本 $i", "desc $i"))
            }
            // postValue is used because this runs on the IO dispatcher; LiveData hands the list to
            // observers on the main thread.
            aiReplies.postValue(result)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the pending requests so their callbacks no longer update LiveData after the
        // ViewModel is cleared.
        subscription?.dispose()
        timeZoneSubscription?.dispose()
    }

}
