/*
 * Marks each playlist item as either video or audio.
 */
package com.galvonex.web.floatmedia

internal enum class WebMediaTrackType {
    VIDEO,
    AUDIO,
}
