/*
 * Fetches one user's time zone from the network and publishes it through userTimeZone on the main
 * thread. requestUserTimeZone builds the request, subscribes through NetManager, and keeps the
 * returned Disposable. That Disposable blocks overlapping calls: onSubscribe sets it, onComplete
 * clears it, and onCleared disposes it.
 */
package com.galvonex.im.chat.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galvonex.im.chat.net.GetUserTimeZoneRequest
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Description: 获取用戶时区
 */
class UserLocalTimeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Gets a value only when a response succeeds with a non-null result. The value is set on the
     * main thread because of observeOn.
     */
    val userTimeZone = MutableLiveData<Int>()
    private var disposable: Disposable? = null

    fun requestUserTimeZone(userId: String) {
        // A subscription that is still live means a request is in flight, so the call returns
        // without starting a second one.
        if (disposable != null && !disposable!!.isDisposed) {
            return
        }
        val getRequest = GetUserTimeZoneRequest()
        getRequest.userId = userId

        NetManager.getInstance()
            .observe(getRequest)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<GetUserTimeZoneRequest.UserTimeZone>> {
                // Keeps the subscription so the in-flight guard and onCleared can reach it.
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(response: Response<GetUserTimeZoneRequest.UserTimeZone>) {
                    if (response.isSuccess()) {
                        response.result?.let { result ->
                            userTimeZone.value = result.timezone
                        }
                    }
                }

                // Errors are only logged, so userTimeZone keeps its last value.
                override fun onError(e: Throwable) {
                    YZJLog.error(
                        "user_time_zone",
                        "ChatToolBarViewModel, obtainFromUserLocalTime: ${Log.getStackTraceString(e)}"
                    )
                }

                override fun onComplete() {
                    // Clearing this lets the next call start a new request.
                    disposable = null
                }
            });
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending response from writing to userTimeZone after the ViewModel
        // is gone.
        if (disposable != null) {
            disposable!!.dispose();
        }
    }
}
