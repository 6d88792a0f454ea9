/*
 * Handles effects that mount, remove or refresh the floating window, and sends removals through
 * dismissFloatOnly.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

internal object WebMediaFloatFloatWindowEffectHandler : WebMediaFloatEffectHandler {
    override fun handle(effect: WebMediaFloatEffect, deps: WebMediaFloatEffectDependencies): Boolean {
        when (effect) {
            is WebMediaFloatEffect.MountFloatAndStart -> {
                deps.windowHost.mountFloat(effect)
            }
            is WebMediaFloatEffect.UnmountFloatReleasePlayer -> {
                // Removal from the WebView happens only for the "close" reason, and
                // skipReleaseRuntime is always true here.
                deps.dismissFloatOnly(effect.progressShutdownReason == "close", true, effect.progressShutdownReason)
            }
            is WebMediaFloatEffect.UpdateFloatForPlaylistItem -> {
                // With no float view mounted, the update is handled as a close instead of being
                // applied.
                if (deps.windowHost.floatView == null) {
                    deps.dismissFloatOnly(true, true, "close")
                } else {
                    deps.overlayController.applyPlaylistEffect(effect)
                }
            }
            else -> return false
        }
        return true
    }
}
