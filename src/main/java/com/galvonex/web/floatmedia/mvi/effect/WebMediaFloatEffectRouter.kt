/*
 * Sends each effect along an ordered list of handlers, stops at the first one that returns true,
 * and logs a warning when no handler accepts it. The default list tries the window, engine,
 * overlay and callback handlers, in that order.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.logsdk.YZJLog
import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect

internal class WebMediaFloatEffectRouter(
    private val handlers: List<WebMediaFloatEffectHandler>,
) {
    fun dispatch(effect: WebMediaFloatEffect, deps: WebMediaFloatEffectDependencies) {
        // Empty-playlist effects are only logged as errors and never reach a handler.
        if (effect is WebMediaFloatEffect.LogEmptyPlaylist) {
            YZJLog.error("WebMediaFloatFxRouter", "effect: empty playlist")
            return
        }
        // any() stops at the first true, so at most one handler acts on each effect.
        val handled = handlers.any { handler -> handler.handle(effect, deps) }
        if (!handled) {
            YZJLog.warn("WebMediaFloatFxRouter", "unhandled effect: $effect")
        }
    }

    companion object {
        fun createDefault(): WebMediaFloatEffectRouter {
            return WebMediaFloatEffectRouter(
                handlers = listOf(
                    WebMediaFloatFloatWindowEffectHandler,
                    WebMediaFloatEngineEffectHandler,
                    WebMediaFloatOverlayEffectHandler,
                    WebMediaFloatCallbackEffectHandler,
                ),
            )
        }
    }
}
