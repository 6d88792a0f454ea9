/*
 * Persists the showDarkGuide boolean in the default MMKV store, which reads false until it has
 * been set.
 */
package com.galvonex.utils

import androidx.compose.runtime.internal.StabilityInferred
import com.tencent.mmkv.MMKV

@StabilityInferred(parameters = 0)
object DarkGuideMMKV {
    private val mmkv by lazy { MMKV.defaultMMKV() }
    fun isShowDarkGuide(): Boolean {
        return mmkv.getBoolean("showDarkGuide", false)
    }

    fun setShowDarkGuide(showDarkGuide:Boolean) {
        mmkv.putBoolean("showDarkGuide", showDarkGuide)
    }
}
