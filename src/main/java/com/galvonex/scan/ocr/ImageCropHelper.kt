/*
 * Maps an on-screen scan box into camera-preview or decoded-image pixel coordinates, crops that
 * region from NV21 frames or decoded bitmaps, rotates it and encodes it as JPEG or Base64 for
 * scanning and OCR. The NV21 path runs mapScanBox, then compressNv21ToJpeg, decodeBitmap and
 * rotateBitmap. The bitmap path runs processScanImage, which decodes, asks createCropPlan for a
 * rectangle, a coordinate space and an angle, then calls cropAndRotate and bitmapToBase64.
 * mapScanBox relies on computeFitLayout and clampToEvenBounds, so the preview-space rectangles it
 * returns have even edges. The object keeps no state, and failures in the decoding, cropping and
 * encoding helpers are logged through YZJLog and reported as null, or as the unrotated input in
 * rotateBitmap.
 */
package com.galvonex.scan.ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.util.Base64
import com.galvonex.logsdk.YZJLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 图片操作辅助类
 * 负责图片的解析、裁剪、旋转、压缩等操作
 */
object ImageCropHelper {

    // 当前不做任何回收
    fun recycleBitmap(bitmap: Bitmap?) {
    }

    /**
     * 扫码与 OCR 共用：将扫码框从 [viewWidth]×[viewHeight]（屏幕/View 尺寸）映射到 [imageWidth]×[imageHeight] 预览坐标系，
     * 按 [inset] 比例外扩后再 [clampToEvenBounds] 对齐到偶数边界。
     */
    @JvmStatic
    @JvmOverloads
    fun mapScanBox(
        scanBox: Rect,
        viewWidth: Int,
        viewHeight: Int,
        imageWidth: Int,
        imageHeight: Int,
        inset: Float = 0.04f
    ): Rect {
        // Degenerate sizes skip the mapping and return the whole image area, with each side at
        // least 1 so the Rect is never empty.
        if (imageWidth < 2 || imageHeight < 2 || viewWidth <= 0 || viewHeight <= 0) {
            return Rect(0, 0, imageWidth.coerceAtLeast(1), imageHeight.coerceAtLeast(1))
        }
        // pf holds the displayed width, height, x offset and y offset of the preview after it is
        // turned 90° and scaled to cover the view; an offset is zero, or negative where the image
        // overflows the view.
        val pf = computeFitLayout(imageWidth, imageHeight, viewWidth, viewHeight)
        val pw = pf[0]
        val ph = pf[1]
        val pox = pf[2]
        val poy = pf[3]
        // Screen y becomes preview x and the screen x axis is reversed into preview y, undoing the
        // 90° turn; for a 1920×1080 preview on a 1080×1920 view the layout is [1080, 1920, 0, 0],
        // so box (240, 660, 840, 1260) maps to (660, 240, 1260, 840).
        val barInPreview = Rect(
            (scanBox.top - poy) * imageWidth / ph,
            (pox + pw - scanBox.right) * imageHeight / pw,
            (scanBox.bottom - poy) * imageWidth / ph,
            (pox + pw - scanBox.left) * imageHeight / pw
        )
        // The box grows by inset/2 of its size on each side: a 600×600 box with the default 0.04
        // gains 12 pixels per side, giving (648, 228, 1272, 852).
        if (inset > 0f) {
            val ix = (barInPreview.width() * inset / 2f).toInt()
            val iy = (barInPreview.height() * inset / 2f).toInt()
            barInPreview.inset(-ix, -iy)
        }
        // Clamping keeps the result inside the preview and on even coordinates, since NV21 chroma
        // is shared by 2×2 pixel blocks.
        return clampToEvenBounds(barInPreview, imageWidth, imageHeight)
    }

    /**
     * 按 centerCrop 方式将屏幕上的 [scanBox]（[previewWidth]×[previewHeight] 空间内）映射为 [bitmapWidth]×[bitmapHeight] 底图上的像素框。
     */
    fun scaleRectToFit(
        scanBox: Rect,
        previewWidth: Int,
        previewHeight: Int,
        bitmapWidth: Int,
        bitmapHeight: Int
    ): Rect {
        // Invalid sizes return the full bitmap area instead of a mapped box, with sides of at
        // least 1.
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return Rect(0, 0, bitmapWidth.coerceAtLeast(1), bitmapHeight.coerceAtLeast(1))
        }
        // The larger of the two ratios scales the screen so that it covers the whole bitmap; the
        // overhang is split evenly on both sides, which makes dx or dy negative.
        val scale = maxOf(
            bitmapWidth / previewWidth.toFloat(),
            bitmapHeight / previewHeight.toFloat()
        )
        val dx = (bitmapWidth - previewWidth * scale) / 2f
        val dy = (bitmapHeight - previewHeight * scale) / 2f
        // For a 3000×4000 bitmap and a 1080×1920 screen, scale is about 2.778, dx is 0 and dy
        // about −666.7, so box (240, 660, 840, 1260) becomes (666, 1166, 2333, 2833) after
        // truncation; the result is not clamped to the bitmap.
        return Rect(
            (scanBox.left * scale + dx).toInt(),
            (scanBox.top * scale + dy).toInt(),
            (scanBox.right * scale + dx).toInt(),
            (scanBox.bottom * scale + dy).toInt()
        )
    }

    /**
     * NV21 -> YuvImage -> 按扫码框裁剪压缩 JPEG（[compressNv21ToJpeg]）-> 解码 -> 旋转 90°
     */
    @JvmStatic
    fun cropNv21ToBitmap(
        nv21Data: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        scanBox: Rect,
        screenWidth: Int,
        screenHeight: Int
    ): Bitmap? {
        // A null JPEG from a failed compression ends the chain at once, and so does a failed
        // decode below.
        val croppedJpeg = compressNv21ToJpeg(
            nv21Data, previewWidth, previewHeight, scanBox, screenWidth, screenHeight
        ) ?: return null
        val src = decodeBitmap(croppedJpeg) ?: return null
        // rotateBitmap returns its input unchanged when rotation fails, so the identity check
        // decides whether src is passed to recycleBitmap.
        val rotated = rotateBitmap(src, 90f)
        if (rotated !== src) recycleBitmap(src)
        return rotated
    }

    /**
     * 裁剪 NV21 缓冲区。
     *
     * 直接在 NV21 数据缓冲区里按矩形 [keepRect] 拷贝 Y / interleaved UV 行，
     * 生成一块同尺寸的 NV21 缓冲区（区域外 Y=16、UV=128），不做任何方向变换。
     *
     * @param src NV21 原始数据
     * @param width 图像宽度
     * @param height 图像高度
     * @param keepRect 保留区域
     * @param dst 可选的外部缓冲区（满足 w*h*3/2 字节时直接复用）
     *
     * @return 裁剪后的 NV21 缓冲区；无效输入返回 null。
     */
    @JvmStatic
    fun cropNv21Buffer(
        src: ByteArray,
        width: Int,
        height: Int,
        keepRect: Rect,
        dst: ByteArray?
    ): ByteArray? {
        // The buffer must hold a full width×height luma plane plus a half-size interleaved VU
        // plane; shorter input, or a dimension below 2, yields null.
        val nv21Pixels = width * height
        val nv21Bytes = nv21Pixels * 3 / 2
        if (width < 2 || height < 2 || src.size < nv21Bytes) return null

        // Even alignment keeps each kept luma block aligned with its VU pair; a rectangle narrower
        // than 2 pixels after clamping yields null.
        val rect = clampToEvenBounds(keepRect, width, height)
        if (rect.width() < 2 || rect.height() < 2) return null

        // A large enough dst is reused and overwritten, so the returned array may be the caller's
        // buffer; otherwise a new one is allocated.
        val out = if (dst != null && dst.size >= nv21Bytes) dst else ByteArray(nv21Bytes)
        // Both planes are filled first, so that only the rectangle is then overwritten from src;
        // the byte -128 is the signed form of unsigned 128.
        java.util.Arrays.fill(out, 0, nv21Pixels, 16.toByte())
        java.util.Arrays.fill(out, nv21Pixels, nv21Bytes, (-128).toByte())

        val w = rect.right - rect.left
        if (w > 0) {
            // Each row is copied to the same offset it had in src, so the output keeps the full
            // frame size and positions; for rect (100, 50, 300, 250) in a 640-wide frame, rows 50
            // to 249 each copy 200 bytes starting at row×640+100.
            for (row in rect.top until rect.bottom) {
                val srcStart = row * width + rect.left
                System.arraycopy(src, srcStart, out, srcStart, w)
            }
        }

        // Masking the low bit rounds the column bounds down to even, so each copy starts on a V
        // byte and covers whole VU pairs.
        val cxL = rect.left and 1.inv()
        val cxR = (rect.right and 1.inv())
        val cxW = cxR - cxL
        if (cxW > 0) {
            val uvOffset = nv21Pixels
            // Each chroma row serves two luma rows, so chroma rows top/2 up to (bottom+1)/2 are
            // copied; the example rect copies chroma rows 25 to 124, each row width bytes long and
            // placed after the width×height luma bytes.
            val yMin = rect.top / 2
            val yMax = (rect.bottom + 1) / 2
            for (uvRow in yMin until yMax) {
                val base = uvOffset + uvRow * width + cxL
                System.arraycopy(src, base, out, base, cxW)
            }
        }
        return out
    }

    /**
     * Returns [displayed width, displayed height, x offset, y offset] for the image turned 90° and
     * scaled by the larger ratio so that it covers the view. For a 1280×720 image on a 1080×2340
     * view, scaleW is 1.5 and scaleH about 1.828, so the else branch gives [1316, 2340, -118, 0].
     */
    private fun computeFitLayout(
        bmpW: Int, bmpH: Int,
        viewW: Int, viewH: Int
    ): IntArray {
        // 图像相对 View 旋转 90°，宽高互换后计算铺满尺寸与偏移
        val scaleW = viewW.toFloat() / bmpH
        val scaleH = viewH.toFloat() / bmpW
        return if (scaleW > scaleH) {
            val fittedH = (bmpW * scaleW).toInt()
            intArrayOf(
                viewW, fittedH,
                0, -(fittedH - viewH) / 2
            )
        } else {
            val fittedW = (bmpH * scaleH).toInt()
            intArrayOf(
                fittedW, viewH,
                -(fittedW - viewW) / 2, 0
            )
        }
    }

    /**
     * Returns a rectangle inside width×height with left and top rounded down to even and right and
     * bottom rounded up to even, at least 2 pixels each way; for example (-5, 7, 1301, 9999) in
     * 1280×720 gives (0, 6, 1280, 720). Degenerate sizes return the full area.
     */
    private fun clampToEvenBounds(rect: Rect, width: Int, height: Int): Rect {
        if (width < 2 || height < 2) {
            return Rect(0, 0, width.coerceAtLeast(1), height.coerceAtLeast(1))
        }
        val maxEvenLeft = width - 2
        val maxEvenTop = height - 2
        val left = rect.left.coerceIn(0, maxEvenLeft) and 1.inv()
        val top = rect.top.coerceIn(0, maxEvenTop) and 1.inv()
        // The lower bound left + 2 keeps the width at least 2 even when the input box is empty or
        // inverted.
        val right = (((rect.right + 1).and(1.inv()))).coerceIn(left + 2, width)
        val bottom = (((rect.bottom + 1).and(1.inv()))).coerceIn(top + 2, height)
        return Rect(left, top, right, bottom)
    }

    /**
     * 裁剪后的旋转结果
     */
    data class CropResult(
        val rotatedBitmap: Bitmap
    )

    /**
     * 处理结果数据类
     */
    data class ProcessResult(
        val base64: String,
        val originalBitmap: Bitmap
    )

    /**
     * Carries the rectangle to crop, the width and height of the coordinate space that rectangle
     * is expressed in, the rotation to apply after cropping, and a label used only for logging.
     */
    private data class OcrCropPlan(
        val cropRect: Rect,
        val coordSpaceW: Int,
        val coordSpaceH: Int,
        val rotateDegrees: Float,
        val strategyName: String
    )

    /**
     * The same message goes to two log tags.
     */
    private fun logCropPlan(plan: OcrCropPlan) {
        val message = "OCR裁剪策略=${plan.strategyName}"
        YZJLog.debug("ScanOCRHelper", message)
        YZJLog.debug("mtp-scan", message)
    }

    /**
     * 从 [camera] 读取预览尺寸（缺省 1080×1920）后交由 [processScanImage] 处理。
     */
    fun processPreviewFrame(
        data: ByteArray,
        camera: Camera,
        scanBox: Rect,
        screenWidth: Int,
        screenHeight: Int
    ): ProcessResult? {
        // previewSize comes from the camera's current parameters; the data bytes are passed on
        // unchanged and are decoded by processScanImage with BitmapFactory.
        val previewSize = camera.parameters.previewSize
        val previewWidth = previewSize?.width ?: 1080
        val previewHeight = previewSize?.height ?: 1920
        return processScanImage(
            data, previewWidth, previewHeight, scanBox, screenWidth, screenHeight
        )
    }

    /**
     * 处理 **JPEG** 字节：解码后经 [rotateBitmap] 旋转 90°，返回旋转后的 Bitmap 与其 Base64。
     */
    fun processJpeg(jpegBytes: ByteArray): ProcessResult? {
        // The rotation is always 90°, whatever the decoded image's own size or orientation.
        val src = decodeBitmap(jpegBytes) ?: return null
        val displayBitmap = rotateBitmap(src, 90f)
        if (displayBitmap !== src) {
            recycleBitmap(src)
        }
        // If encoding fails, the rotated bitmap is handed to recycleBitmap and null is returned;
        // on success both fields of the result refer to the same rotated image.
        val base64 = bitmapToBase64(displayBitmap) ?: run {
            recycleBitmap(displayBitmap)
            return null
        }
        return ProcessResult(base64, displayBitmap)
    }

    /**
     * 按 [scanBox] 裁剪 [originalBitmap]，再按 [rotateDegrees] 旋转。
     */
    fun cropAndRotate(
        originalBitmap: Bitmap,
        scanBox: Rect,
        previewWidth: Int,
        previewHeight: Int,
        bitmapWidth: Int,
        bitmapHeight: Int,
        rotateDegrees: Float
    ): CropResult? {
        var result: CropResult? = null
        try {
            YZJLog.debug("ScanOCRHelper", "开始裁剪图片: bitmapSize=${bitmapWidth}x${bitmapHeight}, " +
                    "previewSize=${previewWidth}x${previewHeight}, " +
                    "scanBox=$scanBox, rotate=$rotateDegrees")

            // Crop coordinates are in the previewWidth×previewHeight space and are scaled to the
            // bitmap inside cropBitmap; a null crop returns null directly from inside the try.
            val croppedBitmap = cropBitmap(
                originalBitmap, scanBox, previewWidth, previewHeight, bitmapWidth, bitmapHeight
            ) ?: return null
            var rotated = croppedBitmap
            if (rotateDegrees != 0f) {
                val r = rotateBitmap(croppedBitmap, rotateDegrees)
                // Only a rotation that produced a new bitmap releases the crop, so a failed
                // rotation keeps croppedBitmap as the result.
                if (r !== croppedBitmap) recycleBitmap(croppedBitmap)
                rotated = r
            }

            result = CropResult(rotated)
        } catch (e: Exception) {
            // Any exception leaves result null, so callers see the same null as for a failed crop.
            YZJLog.errorWithThrowable("ScanOCRHelper", "裁剪和处理图片失败: ${e.message}", e)
        }
        return result
    }

    /**
     * 解码图片数据为Bitmap
     */
    fun decodeBitmap(data: ByteArray): Bitmap? {
        // Any exception from decoding is logged and turned into null, the same as a null decode.
        return try {
            val originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            if (originalBitmap == null) {
                YZJLog.error("ScanOCRHelper", "图片解析失败: BitmapFactory.decodeByteArray返回null")
            } else {
                YZJLog.debug("ScanOCRHelper", "图片解析成功: 尺寸=${originalBitmap.width}x${originalBitmap.height}, " +
                        "配置=${originalBitmap.config}")
            }
            originalBitmap
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("ScanOCRHelper", "解析图片异常: ${e.message}", e)
            null
        }
    }

    /**
     * 处理扫码图片：解码 -> 按裁剪策略裁剪并旋转 -> Base64。
     */
    fun processScanImage(
        data: ByteArray,
        previewWidth: Int,
        previewHeight: Int,
        scanBox: Rect,
        screenWidth: Int,
        screenHeight: Int
    ): ProcessResult? {
        var originalBitmap: Bitmap? = null
        try {
            YZJLog.debug("ScanOCRHelper", "开始处理OCR图片: dataSize=${data.size} bytes")

            // 1. 解码图片数据
            originalBitmap = decodeBitmap(data)
            if (originalBitmap == null) {
                YZJLog.error("ScanOCRHelper", "图片解析失败")
                return null
            }

            // 2. 获取原始图片尺寸
            val bitmapWidth = originalBitmap.width
            val bitmapHeight = originalBitmap.height
            YZJLog.debug("ScanOCRHelper", "图片尺寸信息: bitmapSize=${bitmapWidth}x${bitmapHeight}, " +
                    "previewSize=${previewWidth}x${previewHeight}, " +
                    "screenSize=${screenWidth}x${screenHeight}")
            // The plan picks the crop rectangle, the coordinate space it is expressed in and the
            // rotation, based on the orientation of the preview and of the bitmap.
            val cropPlan = createCropPlan(
                scanBox = scanBox,
                screenWidth = screenWidth,
                screenHeight = screenHeight,
                previewWidth = previewWidth,
                previewHeight = previewHeight,
                bitmapWidth = bitmapWidth,
                bitmapHeight = bitmapHeight
            )
            logCropPlan(cropPlan)
            // 3. 按裁剪策略裁剪并旋转图片
            val cropResult = cropAndRotate(
                originalBitmap,
                cropPlan.cropRect,
                cropPlan.coordSpaceW,
                cropPlan.coordSpaceH,
                bitmapWidth,
                bitmapHeight,
                cropPlan.rotateDegrees
            )
            if (cropResult == null) {
                YZJLog.error("ScanOCRHelper", "图片裁剪和旋转失败")
                recycleBitmap(originalBitmap)
                return null
            }

            // 4. 转换为Base64（留到最后，等待裁剪、旋转完成后再转换）
            val base64Str = bitmapToBase64(cropResult.rotatedBitmap)
            if (base64Str == null) {
                YZJLog.error("ScanOCRHelper", "Base64转换失败")
                recycleBitmap(cropResult.rotatedBitmap)
                recycleBitmap(originalBitmap)
                return null
            }

            // 5. 释放临时 Bitmap（等待base64转换完成后释放）
            recycleBitmap(cropResult.rotatedBitmap)

            YZJLog.debug("ScanOCRHelper", "OCR图片处理完成: base64长度=${base64Str.length}")
            // The result pairs the Base64 of the cropped region with the full decoded bitmap,
            // unlike processJpeg, whose two fields show the same image.
            return ProcessResult(base64Str, originalBitmap)

        } catch (e: Exception) {
            YZJLog.errorWithThrowable("ScanOCRHelper", "处理OCR图片失败: ${e.message}", e)
            // originalBitmap may still be null here, and recycleBitmap accepts null.
            recycleBitmap(originalBitmap)
            return null
        }
    }

    private fun createCropPlan(
        scanBox: Rect,
        screenWidth: Int,
        screenHeight: Int,
        previewWidth: Int,
        previewHeight: Int,
        bitmapWidth: Int,
        bitmapHeight: Int
    ): OcrCropPlan {
        // previewRect is in preview coordinates after the 90° turn and the inset; only the square
        // and landscape-preview branches below use it.
        val previewRect = mapScanBox(
            scanBox, screenWidth, screenHeight, previewWidth, previewHeight
        )
        // isTarget holds only when both the preview and the decoded bitmap are square.
        val isTarget = previewWidth == previewHeight &&
            bitmapWidth == bitmapHeight
        // Branch order matters: a landscape preview with a portrait bitmap must be caught first,
        // because the third branch would also match it. For example, a 1920×1080 preview takes the
        // first branch with a 3000×4000 bitmap and the third with a 1920×1080 one, 1080×1080 with
        // 1080×1080 takes the second, and any portrait preview takes the last.
        return when {
            previewWidth > previewHeight && bitmapHeight > bitmapWidth -> {
                // The bitmap is already portrait, so the screen box is mapped straight onto bitmap
                // pixels and no rotation follows.
                val bitmapRect = scaleRectToFit(
                    scanBox, screenWidth, screenHeight, bitmapWidth, bitmapHeight
                )
                OcrCropPlan(
                    cropRect = bitmapRect,
                    coordSpaceW = bitmapWidth,
                    coordSpaceH = bitmapHeight,
                    rotateDegrees = 0f,
                    strategyName = "竖屏JPEG|屏幕->bitmap=$bitmapRect|rotate=0"
                )
            }

            isTarget -> {
                OcrCropPlan(
                    cropRect = previewRect,
                    coordSpaceW = previewWidth,
                    coordSpaceH = previewHeight,
                    rotateDegrees = 0f,
                    strategyName = "方形微距|previewRect=$previewRect|与实时扫码同坐标|rotate=0"
                )
            }

            // The preview rectangle is in the landscape preview frame, so the crop is turned 90°
            // afterwards.
            previewWidth > previewHeight -> {
                OcrCropPlan(
                    cropRect = previewRect,
                    coordSpaceW = previewWidth,
                    coordSpaceH = previewHeight,
                    rotateDegrees = 90f,
                    strategyName = "横屏预览|previewRect=$previewRect|rotate=90"
                )
            }

            else -> {
                // The fallback maps the screen box directly onto bitmap pixels without rotation,
                // as the first branch does.
                val bitmapRect = scaleRectToFit(
                    scanBox, screenWidth, screenHeight, bitmapWidth, bitmapHeight
                )
                OcrCropPlan(
                    cropRect = bitmapRect,
                    coordSpaceW = bitmapWidth,
                    coordSpaceH = bitmapHeight,
                    rotateDegrees = 0f,
                    strategyName = "兜底|屏幕->bitmap=$bitmapRect|rotate=0"
                )
            }
        }
    }

    /**
     * 按 [rotateDegrees] 旋转 Bitmap；角度为 0 或旋转失败时返回原图。
     */
    private fun rotateBitmap(bitmap: Bitmap, rotateDegrees: Float): Bitmap {
        // A zero angle returns the same instance, which lets callers detect by identity that no
        // new bitmap was made.
        if (rotateDegrees == 0f) return bitmap
        var result: Bitmap = bitmap
        try {
            val matrix = Matrix().apply { postRotate(rotateDegrees) }
            // No bilinear filtering is requested; on any exception, result still refers to the
            // input bitmap.
            result = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false
            )
            YZJLog.debug(
                "ScanOCRHelper",
                "图片旋转成功: 原始尺寸=${bitmap.width}x${bitmap.height}, 旋转后尺寸=${result.width}x${result.height}"
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("ScanOCRHelper", "旋转图片失败: ${e.message}", e)
        }
        return result
    }

    /**
     * 裁剪 Bitmap
     */
    private fun cropBitmap(
        bitmap: Bitmap,
        scanBox: Rect,
        previewWidth: Int,
        previewHeight: Int,
        bitmapWidth: Int,
        bitmapHeight: Int
    ): Bitmap? {
        // Steps: clamp the box to the preview space, scale it to the bitmap, enforce a minimum
        // size, then cut; each failure returns null.
        return try {
            // i. 确保 scanBox 在预览范围内
            val clampedScanBox = if (scanBox.top < previewHeight && scanBox.bottom > 0 &&
                scanBox.left < previewWidth && scanBox.right > 0) {
                // 扫码框在预览范围内，进行裁剪
                Rect(
                    scanBox.left.coerceIn(0, previewWidth - 1),
                    scanBox.top.coerceIn(0, previewHeight - 1),
                    scanBox.right.coerceIn(1, previewWidth),
                    scanBox.bottom.coerceIn(1, previewHeight)
                ).also {
                    // 检查是否进行了裁剪
                    if (scanBox.left < 0 || scanBox.top < 0 ||
                        scanBox.right > previewWidth || scanBox.bottom > previewHeight) {
                        YZJLog.warn("ScanOCRHelper",
                            "扫码框部分超出预览范围，已裁剪: 原始scanBox=$scanBox, 裁剪后scanBox=$it")
                    }
                }
            } else {
                // 扫码框完全不在预览范围内，使用默认的中心区域
                val centerX = previewWidth / 2
                // When the box misses the preview entirely, a centred region a third as wide and a
                // quarter as high is used; a 1920×1080 space gives (640, 405, 1280, 675).
                val centerY = previewHeight / 2
                val defaultWidth = previewWidth / 3
                val defaultHeight = previewHeight / 4
                YZJLog.warn("ScanOCRHelper", "扫码框完全超出预览范围，使用预览中心区域: 原始scanBox=$scanBox")
                Rect(
                    centerX - defaultWidth / 2,
                    centerY - defaultHeight / 2,
                    centerX + defaultWidth / 2,
                    centerY + defaultHeight / 2
                )
            }

            // ii. 检查 clampedScanBox 是否有效
            if (clampedScanBox.left >= clampedScanBox.right ||
                clampedScanBox.top >= clampedScanBox.bottom) {
                // An empty or inverted box, such as one with left equal to right, is rejected
                // before scaling.
                YZJLog.error("ScanOCRHelper", "裁剪后的扫码框无效: $clampedScanBox, 原始scanBox=$scanBox")
                return null
            }

            // iii. bitmapSize 与 previewSize 的缩放比例
            val scaleX = bitmapWidth.toFloat() / previewWidth
            // X and Y are scaled separately, so a box from a space with a different aspect ratio
            // is stretched rather than letterboxed.
            val scaleY = bitmapHeight.toFloat() / previewHeight

            // iv. 缩放 clampedScanBox 到 bitmapSize
            var left = (clampedScanBox.left * scaleX).toInt().coerceIn(0, bitmapWidth - 1)
            // Edges are clamped so that left and top stay inside the bitmap and right and bottom
            // stay between 1 and its size.
            var top = (clampedScanBox.top * scaleY).toInt().coerceIn(0, bitmapHeight - 1)
            var right = (clampedScanBox.right * scaleX).toInt().coerceIn(1, bitmapWidth)
            var bottom = (clampedScanBox.bottom * scaleY).toInt().coerceIn(1, bitmapHeight)

            // 确保裁剪区域有效
            if (left >= right) {
                YZJLog.warn("ScanOCRHelper", "裁剪区域left>=right，调整: left=$left, right=$right, bitmapWidth=$bitmapWidth")
                // A collapsed edge pair is widened to one pixel, still bounded by the bitmap.
                right = (left + 1).coerceAtMost(bitmapWidth)
            }
            if (top >= bottom) {
                YZJLog.warn("ScanOCRHelper", "裁剪区域top>=bottom，调整: top=$top, bottom=$bottom, bitmapHeight=$bitmapHeight")
                bottom = (top + 1).coerceAtMost(bitmapHeight)
            }

            // 确保裁剪区域有足够的尺寸（至少100x100像素）
            val minSize = 100
            if (right - left < minSize) {
                YZJLog.warn("ScanOCRHelper", "裁剪区域宽度过小(${right - left})，调整为最小尺寸: $minSize")
                val centerX = (left + right) / 2
                // An undersized side is regrown to 100 pixels around its centre, but clamping at
                // the bitmap edge can leave it shorter: with centre 1270 in a 1280-wide bitmap,
                // left becomes 1220 and right 1280, only 60 pixels.
                left = (centerX - minSize / 2).coerceAtLeast(0)
                right = (left + minSize).coerceAtMost(bitmapWidth)
            }
            if (bottom - top < minSize) {
                YZJLog.warn("ScanOCRHelper", "裁剪区域高度过小(${bottom - top})，调整为最小尺寸: $minSize")
                val centerY = (top + bottom) / 2
                top = (centerY - minSize / 2).coerceAtLeast(0)
                bottom = (top + minSize).coerceAtMost(bitmapHeight)
            }

            // 再次检查有效性
            if (left >= right || top >= bottom) {
                YZJLog.error("ScanOCRHelper", 
                    "裁剪区域无效: left=$left, top=$top, right=$right, bottom=$bottom, " +
                    "bitmapSize=${bitmapWidth}x${bitmapHeight}, scanBox=$scanBox, clampedScanBox=$clampedScanBox")
                return null
            }

            val cropWidth = right - left
            val cropHeight = bottom - top
            YZJLog.debug("ScanOCRHelper", 
                "裁剪区域: left=$left, top=$top, right=$right, bottom=$bottom, " +
                "size=${cropWidth}x${cropHeight}")

            // v. 在 bitmapSize 上进行裁剪
            val croppedBitmap = try {
                // A null matrix cuts the region at bitmap pixel coordinates; this call's own
                // exception is caught here, so the outer handler sees only other failures.
                Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, null, false)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("ScanOCRHelper", "创建裁剪Bitmap失败: ${e.message}", e)
                return null
            }

            YZJLog.debug("ScanOCRHelper", 
                "图片裁剪成功: 裁剪区域=${cropWidth}x${cropHeight}, " +
                "原始bitmap=${bitmapWidth}x${bitmapHeight}")

            croppedBitmap
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("ScanOCRHelper", "裁剪图片失败: ${e.message}", e)
            null
        }
    }

    /**
     * 局部 JPEG 压缩：
     * 用 [mapScanBox] 将屏幕扫码框映射到预览坐标系，再以 YuvImage.compressToJpeg(cropRect, 100, jpegStream) 输出裁剪区 JPEG。
     *
     * @param nv21 原始 NV21 缓冲区
     * @param previewW 预览宽
     * @param previewH 预览高
     * @param scanBox 屏幕上的扫码框
     * @param screenW 屏幕宽
     * @param screenH 屏幕高
     *
     * @return 裁剪区 JPEG 字节数组；失败返回 null。
     */
    fun compressNv21ToJpeg(
        nv21: ByteArray,
        previewW: Int,
        previewH: Int,
        scanBox: Rect,
        screenW: Int,
        screenH: Int
    ): ByteArray? {
        return try {
            // The crop rectangle is in preview pixels with even edges, produced the same way as in
            // createCropPlan's preview branches.
            val crop = mapScanBox(scanBox, screenW, screenH, previewW, previewH)
            // Null strides mean each luma row is taken as exactly previewW bytes; the compression
            // below uses quality 100.
            val yuvImage = YuvImage(nv21, ImageFormat.NV21, previewW, previewH, null)
            ByteArrayOutputStream().apply {
                yuvImage.compressToJpeg(crop, 100, this)
            }.toByteArray()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("ScanOCRHelper", "nv21BarcodeCropToJpeg: ${e.message}", e)
            null
        }
    }

    /**
     * 压缩 Bitmap 为 Base64（抽离公共逻辑）
     */
    fun bitmapToBase64(bitmap: Bitmap?): String? {
        // A null or already recycled bitmap returns null without compressing.
        if (bitmap == null || bitmap.isRecycled) return null

        var stream: ByteArrayOutputStream? = null
        return try {
            stream = ByteArrayOutputStream()
            // 使用JPEG格式，质量85
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
            stream.flush()
            val imageData = stream.toByteArray()
            // NO_WRAP produces a single line with no line breaks.
            val base64Str = Base64.encodeToString(imageData, Base64.NO_WRAP)
            
            YZJLog.debug("ScanOCRHelper", "Base64转换完成: 原始尺寸=${bitmap.width}x${bitmap.height}, " +
                    "压缩后大小=${imageData.size} bytes, base64长度=${base64Str.length}")
            
            base64Str
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions from compressing or encoding
            // propagate to the caller.
            YZJLog.errorWithThrowable("ScanOCRHelper", "Bitmap转base64失败: ${e.message}", e)
            null
        } finally {
            // The stream is closed in finally on both paths; a failure to close is only logged and
            // does not change the returned value.
            stream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    YZJLog.errorWithThrowable("ScanOCRHelper", "关闭流失败: ${e.message}", e)
                }
            }
        }
    }
}
