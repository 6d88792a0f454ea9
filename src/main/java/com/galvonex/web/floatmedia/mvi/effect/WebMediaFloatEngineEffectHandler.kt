/*
 * Forwards playlist navigation, play/pause toggling and relative seeks to the player engine, and
 * drops an effect silently when the getter returns null. Any other effect returns false and goes
 * to the next handler.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

internal object WebMediaFloatEngineEffectHandler : WebMediaFloatEffectHandler {
    override fun handle(effect: WebMediaFloatEffect, deps: WebMediaFloatEffectDependencies): Boolean {
        when (effect) {
            WebMediaFloatEffect.EngineSeekToPreviousInPlaylist -> {
                // The engine is fetched anew for each effect, so every call uses whatever the
                // getter returns at that moment.
                deps.getEngine()?.seekToPrevious()
            }
            WebMediaFloatEffect.EngineSeekToNextInPlaylist -> {
                deps.getEngine()?.seekToNext()
            }
            WebMediaFloatEffect.EngineTogglePlayPause -> {
                deps.getEngine()?.togglePlayWhenReady()
            }
            is WebMediaFloatEffect.EngineSeekRelative -> {
                deps.getEngine()?.seekRelative(effect.offsetMs)
            }
            else -> return false
        }
        return true
    }
}
