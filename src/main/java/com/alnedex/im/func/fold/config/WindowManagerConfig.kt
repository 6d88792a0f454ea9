/*
 * Holds one shared fold-state LiveData and maps WindowLayoutInfo to a FoldState. The single
 * instance is created through a holder object. observeFoldState writes values obtained from
 * computeFoldState, and observers read foldState. resolveFoldState never returns DEFAULT.
 */
package com.alnedex.im.func.fold.config

import androidx.lifecycle.MutableLiveData
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo

class WindowManagerConfig private constructor() {

    private val foldStateLiveData = MutableLiveData<FoldState>()
    /**
     * This exposes the mutable LiveData itself, so any caller can set a value as well as observe.
     */
    val foldState get(): MutableLiveData<FoldState> {
        return foldStateLiveData
    }

    /**
     * The private constructor limits FoldState to the four constants below, so two FoldState
     * values are equal only when they are the same constant.
     */
    class FoldState private constructor(private val name: String) {
        override fun toString(): String {
            return name
        }
        companion object {
            @JvmField
            val NORMAL_PHONE = FoldState("NORMAL_PHONE")
            @JvmField
            val HALF_OPENED = FoldState("HALF_OPENED")
            @JvmField
            val FLAT = FoldState("FLAT")
            @JvmField
            val DEFAULT = FoldState("DEFAULT")
        }
    }


    companion object {
        val instance: WindowManagerConfig = SingletonHolder.instance

        @JvmStatic
        fun computeFoldState(config: WindowManagerConfig, info: WindowLayoutInfo): FoldState {
            return config.resolveFoldState(info)
        }
    }

    private object SingletonHolder {
        val instance = WindowManagerConfig()
    }

    /**
     * Only the first FoldingFeature counts. With no folding feature, as with an empty
     * displayFeatures list on a plain phone, the result is NORMAL_PHONE. A feature reported as
     * HALF_OPENED maps to HALF_OPENED.
     */
    private fun resolveFoldState(info: WindowLayoutInfo): FoldState
    = info.displayFeatures
        .firstNotNullOfOrNull { it as? FoldingFeature }
        ?.let {
            when (it.state) {
                FoldingFeature.State.FLAT -> FoldState.FLAT
                FoldingFeature.State.HALF_OPENED -> FoldState.HALF_OPENED
                else -> FoldState.NORMAL_PHONE
            }
        } ?: FoldState.NORMAL_PHONE
}
