/*
 * Decides when a floating media window must be rebuilt and repairs certain player errors, reading
 * UI state and the player engine through providers on every call so each method sees current
 * values. scheduleConfigurationFix waits, measures the float view against the display size and
 * asks for recreation only when the view lies wholly off screen while the state is Active with
 * items. handleHlsLoaderError turns the error's cause chain into text and, for m3u8 URLs that show
 * both loader and illegal-state exceptions, restarts the current item once per index and URL.
 * applyPlaylistEffect pushes an item's speed and start position to the engine.
 */
package com.galvonex.web.floatmedia.ui

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import androidx.media3.common.PlaybackException
import com.easyfloat.EasyFloat
import com.galvonex.web.floatmedia.WebMediaFloatPlayerEngine
import com.galvonex.web.floatmedia.mvi.WebMediaFloatEffect
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 封装 Compose 悬浮窗内的：
 * - configurationFix（悬浮窗移出屏幕可见区域时请求重建）
 * - HLS loader 异常的补救
 * - 播放项的倍速与进度应用到播放器
 */
internal class WebMediaFloatOverlayController(
    private val floatTag: String,
    private val floatUiScope: CoroutineScope,
    private val stateProvider: () -> WebMediaFloatUiState,
    private val engineProvider: () -> WebMediaFloatPlayerEngine?,
) {
    /**
     * Holds "index|url" keys already remedied; once a key is here the same failure is left to the
     * normal error path.
     */
    private val handledUrlKeys = mutableSetOf<String>()
    /**
     * Only the latest delayed check can run, because each schedule cancels the one before it.
     */
    private var configurationFixJob: Job? = null

    /**
     * This and clearHandledUrls both empty the key set, after which every index and URL pair may
     * be remedied once more.
     */
    fun resetHandledUrls() {
        handledUrlKeys.clear()
    }

    fun clearHandledUrls() {
        handledUrlKeys.clear()
    }

    /**
     * Calls made within delayMs of each other collapse into the last one; nothing happens if the
     * float is hidden or has no view.
     */
    fun scheduleConfigurationFix(delayMs: Long, onRecreateNeeded: () -> Unit) {
        configurationFixJob?.cancel()
        configurationFixJob = floatUiScope.launch {
            delay(delayMs)
            if (!EasyFloat.isShow(floatTag)) return@launch

            val floatView = EasyFloat.getFloatView(floatTag) ?: return@launch

            // Filled with the screen x then y of the view's top-left corner.
            val location = IntArray(2)
            floatView.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]

            val displayMetrics = DisplayMetrics()
            val dm = floatView.context.applicationContext
                .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = dm.getDisplay(Display.DEFAULT_DISPLAY)
            // Real metrics cover the full panel; if the default display is null, resource metrics
            // are used instead.
            display?.getRealMetrics(displayMetrics)
                ?: displayMetrics.setTo(floatView.resources.displayMetrics)

            // True only when no pixel is visible: with width 300 at x = -300, -300 + 300 = 0 is
            // off screen, but at x = -299 one column remains and it is not.
            val isOffScreen =
                x >= displayMetrics.widthPixels ||
                        y >= displayMetrics.heightPixels ||
                        x + floatView.width <= 0 ||
                        y + floatView.height <= 0

            val uiState = stateProvider()
            // An off-screen float with an empty list or an inactive lifecycle is left as it is.
            val shouldRecreate = isOffScreen &&
                    uiState.lifecycle == Lifecycle.Active &&
                    uiState.items.isNotEmpty()

            if (shouldRecreate) {
                onRecreateNeeded()
            }
        }
    }

    /**
     * HLS loader 异常的补救：
     * 仅当当前 URL 为 m3u8，且错误链中同时出现 UnexpectedLoaderException 与 IllegalStateException 时，
     * 按当前索引重新同步播放列表；同一索引与 URL 只补救一次。
     *
     * @param error 播放器错误
     * @param currentUrl 当前播放的 URL
     * @return true 表示已处理并执行补救，调用方可跳过正常错误路径
     */
    fun handleHlsLoaderError(
        error: PlaybackException,
        currentUrl: String,
    ): Boolean {
        // Returning false sends the caller down its normal error path: no engine, inactive state
        // or empty list.
        val engine = engineProvider() ?: return false
        val uiState = stateProvider()
        if (uiState.lifecycle != Lifecycle.Active || uiState.items.isEmpty()) {
            return false
        }
        // Lowercasing lets ".M3U8" match too; a substring test also matches the extension inside a
        // query string.
        val normalizedUrl = currentUrl.lowercase()
        val isHls = normalizedUrl.contains(".m3u8")
        val raw = describeThrowable(error)
        val unexpectedLoaderIllegalState = raw.contains("UnexpectedLoaderException") &&
                raw.contains("IllegalStateException")
        if (!(isHls && unexpectedLoaderIllegalState)) {
            return false
        }
        // Built from the raw URL, so URLs differing only in case count as separate keys.
        val actionKey = "${uiState.currentIndex}|$currentUrl"
        if (!handledUrlKeys.add(actionKey)) {
            return false
        }
        // Restarts the current item from 0 ms, then applies the state's speed after the resync.
        engine.syncPlaylist(
            items = uiState.items,
            startIndex = uiState.currentIndex,
            positionMs = 0L,
        )
        engine.setPlaybackSpeed(uiState.playbackSpeed)
        return true
    }

    /**
     * The speed is always applied; a negative start is clamped to 0, and 0 issues no seek.
     */
    fun applyPlaylistEffect(effect: WebMediaFloatEffect.UpdateFloatForPlaylistItem) {
        val engine = engineProvider() ?: return
        engine.setPlaybackSpeed(effect.item.effectivePlaybackSpeed())
        val position = effect.item.startPositionMs.coerceAtLeast(0L)
        if (position > 0L) {
            engine.seekTo(position)
        }
    }

    /**
     * Yields "Name:message <- CauseName:message" with "null" for missing messages; the cap of 6
     * levels bounds long or looping cause chains.
     */
    private fun describeThrowable(throwable: Throwable?): String {
        if (throwable == null) return "null"
        val seen = mutableListOf<String>()
        var current: Throwable? = throwable
        var depth = 0
        while (current != null && depth < 6) {
            val item = "${current::class.java.simpleName}:${current.message ?: "null"}"
            seen.add(item)
            current = current.cause
            depth++
        }
        return seen.joinToString(separator = " <- ")
    }
}
