/*
 * Passes notification effects to the store's optional callbacks, skipping a callback when the
 * store has none. Any other effect returns false so the router can try the next handler.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

internal object WebMediaFloatCallbackEffectHandler : WebMediaFloatEffectHandler {
    override fun handle(effect: WebMediaFloatEffect, deps: WebMediaFloatEffectDependencies): Boolean {
        when (effect) {
            is WebMediaFloatEffect.NotifyItemStarted -> {
                deps.store.callbacks?.onItemSelected(effect.index, effect.item)
                // This call is outside the null-safe chain, so reporting resumes each time an item
                // starts, even when no callbacks are registered.
                deps.progressCoordinator.resumeReporting()
            }
            WebMediaFloatEffect.NotifyPlaylistFinished -> {
                deps.store.callbacks?.onPlaybackCompleted()
            }
            WebMediaFloatEffect.NotifyDismissed -> {
                deps.store.callbacks?.onPlaybackStopped()
            }
            is WebMediaFloatEffect.NotifyReturnWebUrl -> {
                deps.store.callbacks?.onReturnWebUrlClick(effect.item)
            }
            is WebMediaFloatEffect.NotifyPlaybackError -> {
                deps.store.callbacks?.onError(effect.message, effect.cause)
            }
            else -> return false
        }
        return true
    }
}
