package com.galvonex.scan.draw

/**
 * A capture glow: play starts the effect, cancel stops and hides it.
 */
interface ScanCaptureGlowEffect {
    fun play()
    fun cancel()
}
