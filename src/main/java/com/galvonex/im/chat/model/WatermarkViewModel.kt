/*
 * Sends refresh signals for the chat watermark while the screen is resumed; it acts only once it
 * is added as an observer of a lifecycle. onCreate sends one signal. onResume starts a coroutine
 * loop that asks WaterMarkUtil.fetchWatermarkInfo whether to refresh, and sends a signal when the
 * answer is true. onPause cancels that loop.
 */
package com.galvonex.im.chat.model

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvonex.utils.WaterMarkUtil
import java.time.Duration
import java.time.LocalTime
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *描述：聊天界面水印View Model类
 */
class WatermarkViewModel : ViewModel(), DefaultLifecycleObserver {
    val refreshSignal = MutableLiveData<Unit>()
    private var loopJob: Job? = null

    private fun startLoop() {
        // Cancels any earlier loop so that repeated onResume calls never leave two loops running.
        loopJob?.cancel()
        loopJob = viewModelScope.launch {
            var needLoop = WaterMarkUtil.fetchWatermarkInfo()
            while (true) {
                if (needLoop) {
                    // Setting value directly is fine because viewModelScope runs on the main
                    // dispatcher.
                    refreshSignal.value = Unit
                }
                val now = LocalTime.now()
                // minutes left until midnight, checked at most every 10 minutes
                val minutesToMidnight = 1440 - Duration.between(LocalTime.MIDNIGHT, now).toMinutes()
                // At 23:55 the elapsed time is 1435 minutes, which leaves 5, so the loop sleeps 5
                // minutes and wakes at midnight. At 09:00 it leaves 900, which is capped to 10.
                val delayMinutes = minOf(minutesToMidnight, 10L)
                delay(delayMinutes.minutes)
                needLoop = WaterMarkUtil.fetchWatermarkInfo()
            }
        }
    }

    private fun stopLoop() {
        // Setting this to null drops the reference to the cancelled job.
        loopJob?.cancel()
        loopJob = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        refreshSignal.value = Unit
    }

    override fun onResume(owner: LifecycleOwner) = startLoop()
    override fun onPause(owner: LifecycleOwner) = stopLoop()
}
