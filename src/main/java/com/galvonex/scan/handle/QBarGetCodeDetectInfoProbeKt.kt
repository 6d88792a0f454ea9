@file:JvmName("QBarGetCodeDetectInfoProbeKt")

package com.galvonex.scan.handle

/**
 * 纯计算：码框是否达到"强合格"条件。
 *
 * @param pointCount 码框四角坐标点数量，须为 4。
 * @param readerId QbarNative 识别器 ID，须为 1。
 * @param prob SDK 置信度，阈值 0.7。
 * @param boundsWidth 码框外接矩形宽度（像素），不低于 200。
 * @param boundsHeight 码框外接矩形高度（像素），不低于 30；宽高比须不低于 2。
 */
fun isQualifiedRegion(
    pointCount: Int,
    readerId: Int,
    prob: Float,
    boundsWidth: Float,
    boundsHeight: Float
): Boolean {
    // The divisor is clamped to 1 to avoid dividing by zero. For example, 300x70 gives a ratio of
    // 4.29 and passes, while 200x120 gives 1.67 and fails.
    val widthHeightRatio = boundsWidth / boundsHeight.coerceAtLeast(1f)
    return !(pointCount != 4 ||
        readerId != 1 ||
        prob < 0.7f || boundsWidth < 200f || boundsHeight < 30f || !(widthHeightRatio >= 2f))
}
