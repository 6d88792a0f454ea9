package com.galvonex.scan.handle

/**
 * 符合检测结果监听器。
 */
interface QualifiedDetectListener {
    /**
     * 符合检测结果
     */
    fun onQualifiedDetected(value: Long)
}
