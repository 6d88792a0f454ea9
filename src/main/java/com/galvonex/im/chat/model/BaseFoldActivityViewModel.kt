/*
 * Carries one-shot events and fold state for a fold screen through SingleLiveData exposed as
 * read-only LiveData, while the fold id is a plain field.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.utils.SingleLiveData

class BaseFoldActivityViewModel: ViewModel() {
    private val eventData: MutableLiveData<Any> = SingleLiveData()
    private val foldStatus: MutableLiveData<Int> = SingleLiveData()

    fun postEvent(any: Any) {
        eventData.value = any
    }

    fun getEventData(): LiveData<Any> {
        return eventData
    }

    fun getFoldStatus(): LiveData<Int> {
        return foldStatus
    }

    private val groupIdExtraKey = "EXTRA_GROUP_ID"

    private var foldId: String? = ""
    fun getFoldId(): String? {
        return foldId
    }

    fun expandFold() {
        // 1 is the only status value this class ever writes.
        foldStatus.value = 1
    }


    fun setFoldId(foldId: String?) {
        this.foldId = foldId
    }

}
