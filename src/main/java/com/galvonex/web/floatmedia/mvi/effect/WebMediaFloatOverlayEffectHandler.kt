/*
 * Routes two overlay effects. An auto-recover effect first lets the overlay controller try to
 * recover from an HLS loader error. If that fails, the handler reports a playback error through
 * the callback handler. A close-button fallback effect launches a delayed forced removal of the
 * float window.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object WebMediaFloatOverlayEffectHandler : WebMediaFloatEffectHandler {

    override fun handle(
        effect: WebMediaFloatEffect,
        deps: WebMediaFloatEffectDependencies
    ): Boolean {
        // Only these two effects are consumed here; any other effect returns false to signal that
        // it was not handled.
        when (effect) {
            is WebMediaFloatEffect.AttemptMediaAutoRecover -> handleAutoRecover(effect, deps)
            WebMediaFloatEffect.ScheduleCloseButtonFallback -> {
                scheduleCloseButtonFallback(deps.floatUiScope, deps.forceRemoveFloatWindowIfShowing)
            }

            else -> return false
        }
        return true
    }

    private fun handleAutoRecover(
        effect: WebMediaFloatEffect.AttemptMediaAutoRecover,
        deps: WebMediaFloatEffectDependencies
    ) {
        val state = deps.store.state.value
        // If the controller reports that it recovered, nothing else happens. Otherwise the error
        // goes out as NotifyPlaybackError, with the message "playback error" when the error has
        // none. With no current item, the literal string "null" is passed as the URL.
        val recovered = deps.overlayController.handleHlsLoaderError(
            error = effect.error,
            currentUrl = state.currentItem?.url ?: "null"
        )
        if (recovered) {
            return
        }
        val errorMessage = effect.error.message ?: "playback error"
        WebMediaFloatCallbackEffectHandler.handle(
            WebMediaFloatEffect.NotifyPlaybackError(errorMessage, effect.error),
            deps
        )
    }

    private fun scheduleCloseButtonFallback(
        scope: CoroutineScope,
        forceRemove: (String) -> Unit
    ) {
        // Force-removal runs 800 ms after launch; cancelling deps.floatUiScope first skips it.
        scope.launch {
            delay(800)
            forceRemove("close_button_fallback")
        }
    }
}
