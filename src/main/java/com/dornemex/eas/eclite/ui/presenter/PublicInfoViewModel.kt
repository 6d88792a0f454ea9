/*
 * ViewModel that hands Intents to observers through a single-delivery LiveData and disposes its Rx
 * subscriptions when it is cleared.
 */
package com.dornemex.eas.eclite.ui.presenter

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galvonex.utils.SingleLiveData
import io.reactivex.disposables.CompositeDisposable

class PublicInfoViewModel : ViewModel() {

    private val intentLiveData = SingleLiveData<Intent>()

    private val disposables = CompositeDisposable()

    private val messageLiveData = SingleLiveData<Any>()

    fun getIntentLiveData(): LiveData<Intent> = intentLiveData

    fun postIntent(intent: Intent) {
        // Setting value instead of posting it means callers must be on the main thread.
        intentLiveData.value = intent
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

}
