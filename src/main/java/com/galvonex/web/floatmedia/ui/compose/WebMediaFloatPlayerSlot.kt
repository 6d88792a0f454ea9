/*
 * Hosts an inflated media3 PlayerView in Compose, zoom-scaled over a black shutter, and clips it
 * to a rounded shape whose top and bottom corners are chosen independently. Clipping is applied
 * twice, by the Compose graphics layer and by the view's own background outline. The view is
 * handed to the holder when created and detached on release, so blocks queued through the holder
 * only reach a live view.
 */
package com.galvonex.web.floatmedia.ui.compose

import android.graphics.Color
import android.view.LayoutInflater
import androidx.annotation.OptIn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.ocrm.im.R

@OptIn(UnstableApi::class)
@Composable
internal fun WebMediaFloatPlayerSlot(
    playerViewHolder: WebMediaFloatPlayerViewHolder,
    cornerRadius: Dp,
    roundTopCorners: Boolean,
    roundBottomCorners: Boolean,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Both derived values are recomputed only when the flags or the radius change.
    val cornerRadiiPx = remember(roundTopCorners, roundBottomCorners, cornerRadius) {
        computeCornerRadiiPx(
            density = density,
            cornerRadius = cornerRadius,
            roundTopCorners = roundTopCorners,
            roundBottomCorners = roundBottomCorners
        )
    }
    val clipShape = remember(roundTopCorners, roundBottomCorners, cornerRadius) {
        createRoundedCornerShape(
            cornerRadius = cornerRadius,
            roundTopCorners = roundTopCorners,
            roundBottomCorners = roundBottomCorners
        )
    }
    // The factory inflates and styles the view, then attaches it to the holder, which runs any
    // block queued before attachment. Update reapplies the radii on recomposition, and onRelease
    // detaches so the holder drops its reference and any pending block.
    AndroidView(
        modifier = modifier
            .fillMaxSize()
            .graphicsLayer {
                shape = clipShape
                clip = true
            },
        factory = { ctx ->
            val playerView = LayoutInflater.from(ctx)
                .inflate(R.layout.web_media_float_player_view, null, false) as PlayerView
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            playerView.setShutterBackgroundColor(Color.BLACK)
            applyCornerRadii(playerView, cornerRadiiPx)
            playerViewHolder.attachPlayerView(playerView)
            playerView
        },
        update = { playerView ->
            applyCornerRadii(playerView, cornerRadiiPx)
        },
        onRelease = {
            playerViewHolder.detachPlayerView()
        }
    )
}
