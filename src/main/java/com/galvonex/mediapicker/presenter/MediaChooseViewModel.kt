/*
 * ViewModel holding two SingleLiveData holders and a CompositeDisposable. onCleared disposes every
 * subscription in the set when the ViewModel is cleared.
 */
package com.galvonex.mediapicker.presenter

import android.content.Intent

import androidx.lifecycle.ViewModel

import com.galvonex.utils.SingleLiveData

import io.reactivex.disposables.CompositeDisposable

class MediaChooseViewModel : ViewModel() {

    private val intentLiveData = SingleLiveData<Intent>()
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private val objectLiveData = SingleLiveData<Any>()

}
