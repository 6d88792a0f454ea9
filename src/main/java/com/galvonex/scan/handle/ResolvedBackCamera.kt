/*
 * Holds a CameraX camera selector together with a route summary string.
 */
package com.galvonex.scan.handle

import androidx.camera.core.CameraSelector

internal data class ResolvedBackCamera(
    val selector: CameraSelector,
    val routeSummary: String
)
