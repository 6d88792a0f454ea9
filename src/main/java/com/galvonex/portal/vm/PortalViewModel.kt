/*
 * Keeps the workbench's selected portal in a LiveData. setCurrentPortal assigns value directly, so
 * it must be called on the main thread.
 */
package com.galvonex.portal.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galvonex.portal.js.PortalBean

/**
 * 工作台当前选中的门户（null 表示没有门户）
 */
class PortalViewModel(application: Application) : AndroidViewModel(application) {

    private val currentPortal = MutableLiveData<PortalBean?>()

    fun setCurrentPortal(portal: PortalBean?) {
        currentPortal.value = portal
    }
}
