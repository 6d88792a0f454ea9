/*
 * Holds state for a group settings screen: intents passed to postIntent reach observers of
 * intentEvent, eventData carries other events, settingData holds the group and user fields, and
 * subscriptions added to disposables are disposed when the ViewModel is cleared in onCleared.
 */
package com.galvonex.im.group.setting.model

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.galvonex.utils.SingleLiveData
import io.reactivex.disposables.CompositeDisposable

class GroupSettingViewModel : ViewModel() {
    private val _intentEvent = SingleLiveData<Intent>()
    val intentEvent: LiveData<Intent>
        get() = _intentEvent

    val disposables = CompositeDisposable()
    val eventData = SingleLiveData<Any>()
    var settingData: GroupSettingData? = null

    fun postIntent(intent: Intent) {
        _intentEvent.value = intent
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    data class GroupSettingData(
            val isSetName: Boolean = false,
            val groupId: String? = "",
            val userId: String? = "",
            val userName: String? = "",
            val userHeadUrl: String? = "",
            val msgBannerSourceId: String? = ""
    )

}
