/*
 * Names three camera use cases: preview, still capture and video.
 */
package com.galvonex.camera.helper

/**
 * 使用案例
 *
 */
enum class UseCaseType {
    PREVIEW,

    IMAGE_CAPTURE,

    VIDEO_CAPTURE

}
