package com.galvonex.web.floatmedia.mvi

import com.galvonex.web.floatmedia.WebMediaFloatCallbacks
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * MVI Store：唯一状态源，用 [StateFlow] 广播，不使用 LiveData。
 * - 内部用 [MutableStateFlow] 持有 [WebMediaFloatUiState]，对外以 [StateFlow] 暴露为 [state]。
 * - [dispatch] 为 Intent 唯一输入：执行 [WebMediaFloatReducer.reduce] 得到新状态与 [WebMediaFloatEffect]，
 *   写入 [mutableState]，再通过 [effectConsumer] 分发副作用。
 */
internal class WebMediaFloatStore(
    private val effectConsumer: (WebMediaFloatEffect) -> Unit
) {
    private val mutableState = MutableStateFlow(WebMediaFloatUiState.initial())
    val state: StateFlow<WebMediaFloatUiState> = mutableState.asStateFlow()

    var callbacks: WebMediaFloatCallbacks? = null
        private set

    fun dispatch(intent: WebMediaFloatIntent) {
        val res = WebMediaFloatReducer.reduce(mutableState.value, intent)
        when (val action = res.callbacksAction) {
            WebMediaFloatCallbacksAction.Keep -> Unit
            is WebMediaFloatCallbacksAction.Replace -> callbacks = action.callbacks
            // Clear is deferred until after the effects have run.
            WebMediaFloatCallbacksAction.Clear -> Unit
        }
        // State is written before effects run, so consumers read the new state.
        mutableState.value = res.state
        res.effects.forEach { effectConsumer(it) }
        // Callbacks are cleared only after the effects have been dispatched
        if (res.callbacksAction is WebMediaFloatCallbacksAction.Clear) {
            callbacks = null
        }
    }

    fun reset() {
        // Unlike Clear through dispatch, reset drops the callbacks without emitting any effect.
        callbacks = null
        mutableState.value = WebMediaFloatUiState.initial()
    }
}
