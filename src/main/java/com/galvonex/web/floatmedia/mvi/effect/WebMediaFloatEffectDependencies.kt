/*
 * Bundles what effect handlers act on: the store, the player engine, the window host, the overlay
 * controller, the progress coordinator and a UI coroutine scope. The engine comes through a
 * getter, so it is read at dispatch time and handlers skip the work when it returns null.
 */
package com.galvonex.web.floatmedia.mvi.effect

import com.galvonex.web.floatmedia.WebMediaFloatPlayerEngine
import com.galvonex.web.floatmedia.mvi.WebMediaFloatStore
import com.galvonex.web.floatmedia.progress.WebMediaFloatProgressCoordinator
import com.galvonex.web.floatmedia.ui.WebMediaFloatOverlayController
import com.galvonex.web.floatmedia.ui.WebMediaFloatWindowHost
import kotlinx.coroutines.CoroutineScope

internal class WebMediaFloatEffectDependencies(
    val store: WebMediaFloatStore,
    val getEngine: () -> WebMediaFloatPlayerEngine?,
    val windowHost: WebMediaFloatWindowHost,
    val overlayController: WebMediaFloatOverlayController,
    val progressCoordinator: WebMediaFloatProgressCoordinator,
    val dismissFloatOnly: (
        removeFromWebView: Boolean,
        skipReleaseRuntime: Boolean,
        progressShutdownReason: String,
    ) -> Unit,
    val floatUiScope: CoroutineScope,
    val forceRemoveFloatWindowIfShowing: (String) -> Unit,
)
