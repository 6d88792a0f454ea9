package com.galvonex.web.floatmedia.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvonex.web.floatmedia.WebMediaTrackType
import com.galvonex.web.floatmedia.mvi.WebMediaFloatIntent
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState
import com.ocrm.im.R
import kotlinx.coroutines.delay

/** Width of the floating card; the window host places the float with the same width. */
private val FLOAT_WIDTH = 280.dp
private val CORNER_RADIUS = 12.dp
/** Overlay controls hide after this long without interaction. */
private const val OVERLAY_AUTO_HIDE_MS = 3000L
/** Step of the relative seek buttons. */
private const val SEEK_STEP_MS = 15000L

/**
 * Content of the floating media window: the player (with a cover for audio), the overlay
 * controls shown by tapping the player, a bottom bar with title, play/pause and close, the
 * progress and the up-next panel. Every user action goes out as a [WebMediaFloatIntent].
 */
@Composable
internal fun webMediaFloatScreen(
    state: WebMediaFloatUiState,
    dispatch: (WebMediaFloatIntent) -> Unit,
    playerViewHolder: WebMediaFloatPlayerViewHolder
) {
    val item = state.currentItem
    // Each interaction bumps the nonce, so the wait restarts; hiding is left to the reducer.
    LaunchedEffect(state.isOverlayControlsVisible, state.overlayAutoHideNonce) {
        if (state.isOverlayControlsVisible) {
            delay(OVERLAY_AUTO_HIDE_MS)
            dispatch(WebMediaFloatIntent.UserHideOverlayControls)
        }
    }
    Column(
        modifier = Modifier
            .width(FLOAT_WIDTH)
            .clip(RoundedCornerShape(CORNER_RADIUS))
            .background(MaterialTheme.colorScheme.surface)
    ) {
        PlayerArea(state, dispatch, playerViewHolder)
        if (!state.hasUnknownDuration) {
            LinearProgressIndicator(
                progress = { state.progress },
                modifier = Modifier.fillMaxWidth()
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item?.title ?: stringResource(R.string.web_media_float_audio_default_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            PlayPauseButton(
                isPlaying = state.isPlaying,
                tint = MaterialTheme.colorScheme.onSurface,
                onClick = { dispatch(WebMediaFloatIntent.UserTogglePlayPause) }
            )
            IconButton(onClick = { dispatch(WebMediaFloatIntent.UserClickClose) }) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
        AnimatedVisibility(
            visible = state.isOverlayControlsVisible && state.currentIndex < state.items.size - 1,
            content = upNextContent(state, dispatch)
        )
    }
}

/**
 * The 16:9 player area: the player view, a cover for audio, the buffering spinner and the overlay
 * controls. Tapping it shows or hides the controls.
 */
@Composable
private fun PlayerArea(
    state: WebMediaFloatUiState,
    dispatch: (WebMediaFloatIntent) -> Unit,
    playerViewHolder: WebMediaFloatPlayerViewHolder
) {
    val item = state.currentItem
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clickable { dispatch(WebMediaFloatIntent.UserToggleOverlayControls) }
    ) {
        // The player view is always present: the engine binds to it for audio too.
        WebMediaFloatPlayerSlot(
            playerViewHolder = playerViewHolder,
            cornerRadius = CORNER_RADIUS,
            roundTopCorners = true,
            roundBottomCorners = false
        )
        if (item != null && item.type == WebMediaTrackType.AUDIO) {
            WebMediaFloatAudioCover(
                item = item,
                appContext = LocalContext.current,
                modifier = Modifier.fillMaxSize()
            )
        }
        if (state.isBuffering) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(28.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        }
        AnimatedVisibility(
            visible = state.isOverlayControlsVisible,
            modifier = Modifier.fillMaxSize()
        ) {
            OverlayControls(state, dispatch)
        }
    }
}

/**
 * Controls laid over the player: back to the web page, previous, seek back, play/pause, seek
 * forward and next. Every tap also counts as an interaction, which restarts the auto-hide wait.
 */
@Composable
private fun OverlayControls(
    state: WebMediaFloatUiState,
    dispatch: (WebMediaFloatIntent) -> Unit
) {
    val act: (WebMediaFloatIntent) -> Unit = { intent ->
        dispatch(WebMediaFloatIntent.UserOverlayInteracted)
        dispatch(intent)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x66000000))
    ) {
        IconButton(
            onClick = { act(WebMediaFloatIntent.UserClickOpenReturnUrl) },
            modifier = Modifier.align(Alignment.TopStart)
        ) {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null, tint = Color.White)
        }
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (state.items.size > 1) {
                IconButton(onClick = { act(WebMediaFloatIntent.UserClickSkipToPrevious) }) {
                    Text(text = "|◀", color = Color.White, fontSize = 14.sp)
                }
            }
            IconButton(onClick = { act(WebMediaFloatIntent.UserSeekRelative(-SEEK_STEP_MS)) }) {
                Icon(imageVector = Icons.Filled.KeyboardArrowLeft, contentDescription = null, tint = Color.White)
            }
            PlayPauseButton(
                isPlaying = state.isPlaying,
                tint = Color.White,
                onClick = { act(WebMediaFloatIntent.UserTogglePlayPause) }
            )
            IconButton(onClick = { act(WebMediaFloatIntent.UserSeekRelative(SEEK_STEP_MS)) }) {
                Icon(imageVector = Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.White)
            }
            if (state.items.size > 1) {
                IconButton(onClick = { act(WebMediaFloatIntent.UserClickSkipToNext) }) {
                    Text(text = "▶|", color = Color.White, fontSize = 14.sp)
                }
            }
        }
    }
}

/** Play arrow while paused; two bars while playing. */
@Composable
private fun PlayPauseButton(isPlaying: Boolean, tint: Color, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        if (isPlaying) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Box(modifier = Modifier.size(width = 4.dp, height = 14.dp).background(tint))
                Box(modifier = Modifier.size(width = 4.dp, height = 14.dp).background(tint))
            }
        } else {
            Icon(imageVector = Icons.Filled.PlayArrow, contentDescription = null, tint = tint)
        }
    }
}

/**
 * The next playlist entry's title with a button that skips to it. Nothing is shown when the
 * current entry is the last one.
 */
@Composable
internal fun invokeUpNextPanel(
    state: WebMediaFloatUiState,
    onIntent: (WebMediaFloatIntent) -> Unit
) {
    val next = state.items.getOrNull(state.currentIndex + 1) ?: return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onIntent(WebMediaFloatIntent.UserOverlayInteracted)
                onIntent(WebMediaFloatIntent.UserClickSkipToNext)
            }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = next.title ?: next.url,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "▶|", color = MaterialTheme.colorScheme.primary, fontSize = 12.sp)
    }
}
