package com.galvonex.scan.handle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Size
import android.view.Display
import android.view.Surface
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageProxy
import androidx.camera.extensions.ExtensionMode
import androidx.camera.extensions.ExtensionsManager
import androidx.camera.lifecycle.ProcessCameraProvider
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import java.util.Locale
import java.util.concurrent.Executor

private val executor: Executor = OCDThreadUtils.getSingleIoCmdExecutorService("CameraXScanSession")

private fun Float.convertFocusDistance(): Float? {
    if (this <= 0f) {
        return null
    }
    // Non-positive input gives null, so that lens never becomes a candidate. Above 2.5 the value
    // is read as diopters and inverted to metres (10 gives 0.1 m); 2.5 or less is taken as metres
    // as it stands.
    return if (this > 2.5f) 1f / this else this
}

private fun Context.queryDisplayRotation(): Int {
    return try {
        // Context.display exists only from API 30. Older devices, or a null display, fall through
        // to the default display of DisplayManager.
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.rotation
        } else {
            null
        }
        if (rotation != null) {
            return rotation.toSurfaceRotation()
        }
        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        displayManager?.getDisplay(Display.DEFAULT_DISPLAY)?.rotation?.toSurfaceRotation()
            ?: Surface.ROTATION_0
    } catch (_: Throwable) {
        Surface.ROTATION_0
    }
}

/**
 * 机型级「独立微距物理头」选路入口。
 */
@ExperimentalCamera2Interop
private fun ProcessCameraProvider.findMacroSelector(): MacroSelectorResult? {
    val infos = try {
        availableCameraInfos
    } catch (t: Throwable) {
        YZJLog.warn("CameraXScanSession", "[扫码相机] 无法枚举 availableCameraInfos: ${t.message}")
        return null
    }
    // 1) 按 cameraId 关键字查找显式微距头
    val macroKeywords = listOf("macro", "supermacro", "tofmacro", "depthmacro")
    // The first back lens whose cameraId contains a keyword is returned, in availableCameraInfos
    // order.
    for (info in infos) {
        if (info.lensFacing != CameraSelector.LENS_FACING_BACK) continue
        try {
            val cam2 = Camera2CameraInfo.from(info)
            val physicalId = cam2.cameraId.lowercase(Locale.ROOT)
            if (macroKeywords.any { physicalId.contains(it) }) {
                val selector = info.cameraSelector
                if (hasCameraSafely(selector)) {
                    val detail = "cameraId=$physicalId（关键字）"
                    YZJLog.error("CameraXScanSession", "[扫码相机] 微距选路：$detail")
                    return MacroSelectorResult(selector, detail)
                }
            }
        } catch (t: Throwable) {
            YZJLog.warn("CameraXScanSession", "[扫码相机] Camera2CameraInfo 解析跳过: ${t.message}")
        }
    }
    data class NearCandidate(val selector: CameraSelector, val id: String, val closestM: Float)
    val candidates = mutableListOf<NearCandidate>()
    var backCount = 0
    for (info in infos) {
        if (info.lensFacing != CameraSelector.LENS_FACING_BACK) continue
        backCount++
        try {
            val cam2 = Camera2CameraInfo.from(info)
            val id = cam2.cameraId
            val idLower = id.lowercase(Locale.ROOT)
            // 1) 跳过默认主摄（常见 "0"）
            if (id.isMainCamera()) {
                YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id（跳过：默认主摄位）")
                continue
            }
            // 2) 排除长焦/潜望/人像类
            if (idLower.contains("tele")
                || idLower.contains("periscope")
                || idLower.contains("portrait")) {
                YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id（跳过：长焦类）")
                continue
            }
            // 3) 读焦距与最小合焦距离
            val minFocusDistance = cam2.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
            val focalLengths = cam2.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
            val dioptersNear = minFocusDistance?.convertFocusDistance()
            val minFocal = focalLengths?.minOrNull()
            val focalDesc = minFocal?.let { "%.2f".format(it) } ?: "n/a"
            val nearDesc = dioptersNear?.let { "%.3f".format(it) } ?: "n/a"
            YZJLog.error("CameraXScanSession", "[扫码相机] 枚举后置 cameraId=$id minFocal=$focalDesc 最近合焦≈${nearDesc}m")
            // A lens missing either characteristic, or with a non-positive minimum focus distance,
            // is never a candidate.
            if (minFocusDistance == null || focalLengths == null || minFocal == null || dioptersNear == null) {
                continue
            }
            // 4) 仅焦距 <= 8 且最近合焦足够近的物理头纳入候选
            if (minFocal > 8f) {
                continue
            }
            val square = isSquareSensor(cam2)
            // 最近合焦 < 0.08m，或方形传感器且焦距 <= 5、最近合焦 < 0.12m
            val likely = dioptersNear < 0.08f || (square && minFocal <= 5f && dioptersNear < 0.12f)
            if (!likely) continue
            YZJLog.error("CameraXScanSession", "[扫码相机] cameraId=$id 纳入微距候选 square=$square")
            candidates.add(NearCandidate(info.cameraSelector, id, dioptersNear))
        } catch (_: Throwable) {
            // 单个 id 解析失败不影响后续
        }
    }
    // 5) 单后置机不用启发式；多后置机只挑最近合焦最小的一枚
    if (backCount < 2) {
        YZJLog.error("CameraXScanSession", "[扫码相机] 仅 $backCount 个后置，不用启发式（避免单摄误判）")
        return null
    }
    // Among several candidates, the one that focuses closest wins.
    val pick = candidates.minByOrNull { it.closestM }
    if (pick == null) {
        YZJLog.error("CameraXScanSession", "[扫码相机] 多后置但未命中严格微距启发式（最近合焦需 < 0.08m 且非主摄 id）")
        return null
    }
    // The pick is checked again before use. A failure here returns null rather than trying the
    // next candidate.
    if (!hasCameraSafely(pick.selector)) return null
    val detail = "cameraId=${pick.id} 最近合焦≈${"%.3f".format(pick.closestM)}m（多摄+近摄启发式，已排除主摄）"
    YZJLog.error("CameraXScanSession", "[扫码相机] 微距选路：$detail")
    return MacroSelectorResult(pick.selector, detail)
}

/** cameraId 为「0」视为默认主摄。 */
private fun String.isMainCamera(): Boolean {
    return lowercase(Locale.ROOT) == "0"
}

@ExperimentalCamera2Interop
private fun isSquareSensor(camera2: Camera2CameraInfo): Boolean {
    val size = camera2.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE) ?: return false
    val w = size.width
    val h = size.height
    if (w <= 0 || h <= 0) return false
    val r = w.toFloat() / h
    // The width/height ratio must fall within 0.85..1.15, so 4000x3000 (1.33) does not count as
    // square.
    return r >= 0.85f && r <= 1.15f
}

private fun ProcessCameraProvider.hasCameraSafely(selector: CameraSelector): Boolean {
    return try {
        hasCamera(selector)
    } catch (_: Throwable) {
        false
    }
}

private fun Int.toSurfaceRotation(): Int {
    // Values outside the four Surface constants map to ROTATION_0.
    return when (this) {
        Surface.ROTATION_90 -> Surface.ROTATION_90
        Surface.ROTATION_180 -> Surface.ROTATION_180
        Surface.ROTATION_270 -> Surface.ROTATION_270
        else -> Surface.ROTATION_0
    }
}

private fun clampPreviewSize(w: Int, h: Int): Size {
    // The long side is kept within 640..1920 and the short side within 360..1080, and the result
    // is always landscape. 3000x4000 gives 1920x1080, and 100x50 gives 640x360.
    val width = maxOf(w, h).coerceIn(640, 1920)
    val height = minOf(w, h).coerceIn(360, 1080)
    return if (width >= height) {
        Size(width, height)
    } else {
        Size(height, width)
    }
}

/**
 * 选择后置相机：优先独立微距物理头，其次厂商扩展 AUTO，最后默认后置 [CameraSelector.DEFAULT_BACK_CAMERA]。
 */
@ExperimentalCamera2Interop
private fun ProcessCameraProvider.selectBackCamera(context: Context): ResolvedBackCamera {
    val macro = findMacroSelector()
    if (macro != null) {
        return ResolvedBackCamera(
            macro.selector,
            "MACRO_PHYSICAL | 独立微距物理头 | ${macro.detail}"
        )
    }
    val baseBack = CameraSelector.DEFAULT_BACK_CAMERA
    return try {
        // This blocks until the extensions manager is ready. Any failure falls back to the default
        // back camera.
        val provider = ExtensionsManager.getInstanceAsync(context, this).get()
        if (provider.isExtensionAvailable(baseBack, ExtensionMode.AUTO)) {
            YZJLog.error("CameraXScanSession", "[扫码相机] 使用 ExtensionMode.AUTO（厂商扩展，可能改善近摄清晰度）")
            val selector = provider.getExtensionEnabledCameraSelector(baseBack, ExtensionMode.AUTO)
            ResolvedBackCamera(
                selector,
                "EXTENSION_AUTO | 厂商扩展 AUTO（非独立微距头，可能改善近摄）"
            )
        } else {
            YZJLog.error("CameraXScanSession", "[扫码相机] 本机未声明 AUTO 扩展，使用默认后置")
            ResolvedBackCamera(
                baseBack,
                "DEFAULT_BACK | 默认后置主摄（未命中微距物理头）"
            )
        }
    } catch (t: Throwable) {
        YZJLog.warn("CameraXScanSession", "[扫码相机] ExtensionsManager 不可用，使用默认后置: ${t.message}")
        ResolvedBackCamera(baseBack, "DEFAULT_BACK | 默认后置主摄（扩展不可用: ${t.message}）")
    }
}

private data class MacroSelectorResult(
    val selector: CameraSelector,
    val detail: String
)

private fun ImageProxy.toNv21(): ByteArray {
    val crop = cropRect
    val cropWidth = crop.width()
    val cropHeight = crop.height()
    val planes = planes
    val yBuffer = planes[0].buffer
    val uBuffer = planes[1].buffer
    val vBuffer = planes[2].buffer
    val yRowStride = planes[0].rowStride
    val yPixelStride = planes[0].pixelStride
    val uRowStride = planes[1].rowStride
    val uPixelStride = planes[1].pixelStride
    val vRowStride = planes[2].rowStride
    val vPixelStride = planes[2].pixelStride
    /**
     * Full Y plane plus a half-size interleaved chroma plane. 640x480 needs 460800 bytes.
     */
    val nv21 = ByteArray(cropWidth * cropHeight * 3 / 2)
    var outputIndex = 0
    val yBaseOffset = crop.top * yRowStride + crop.left * yPixelStride
    for (row in 0 until cropHeight) {
        // The row stride can exceed the width, so each row is addressed by stride. The pixel
        // stride steps within the row.
        val rowStart = yBaseOffset + row * yRowStride
        for (col in 0 until cropWidth) {
            nv21[outputIndex++] = yBuffer[rowStart + col * yPixelStride]
        }
    }
    val uvWidth = cropWidth / 2
    val uvHeight = cropHeight / 2
    /**
     * Chroma is subsampled by 2 in both directions, so the crop origin is halved for the U and V
     * planes.
     */
    val uStartBase = (crop.top / 2) * uRowStride + (crop.left / 2) * uPixelStride
    val vStartBase = (crop.top / 2) * vRowStride + (crop.left / 2) * vPixelStride
    // NV21 interleaved order is VU,VU,...
    for (row in 0 until uvHeight) {
        val uRowStart = uStartBase + row * uRowStride
        val vRowStart = vStartBase + row * vRowStride
        for (col in 0 until uvWidth) {
            nv21[outputIndex++] = vBuffer[vRowStart + col * vPixelStride]
            nv21[outputIndex++] = uBuffer[uRowStart + col * uPixelStride]
        }
    }
    return nv21
}
