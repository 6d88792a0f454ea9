package com.galvonex.camera.business;

/**
 * What the capture screen is showing: the photo preview, or the video recorder.
 */
public enum CaptureState {
    shoot_preview,
    makeVideo
}
