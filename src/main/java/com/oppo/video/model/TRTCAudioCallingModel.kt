/*
 * Fetches a TRTC user signature in a coroutine that is cancelled when the ViewModel is cleared,
 * then publishes the result through userSigLiveData for observers.
 */
package com.oppo.video.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oppo.video.entity.TRTCUserSigBean
import com.oppo.video.util.TRTCSingleChatHelper
import kotlinx.coroutines.launch

class TRTCAudioCallingModel : ViewModel() {
    val userSigLiveData = MutableLiveData<TRTCUserSigBean>()

    fun requestUserSig() {
        viewModelScope.launch {
            val userSigBean = TRTCSingleChatHelper.getUserSigTRTC()
            userSigLiveData.postValue(userSigBean)
        }
    }
}
