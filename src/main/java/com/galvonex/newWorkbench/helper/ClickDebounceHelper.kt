/*
 * Gates clicks by time: allowClick passes a call only when intervalMillis have elapsed since the
 * last passed call, and stamps that call's time. With 1000 ms, clicks at t, t+600 and t+1000 give
 * pass, block, pass, because blocked clicks leave the stamp unchanged.
 */
package com.galvonex.newWorkbench.helper

/**
 * 点击防抖帮助类
 * 用于实现按钮点击防抖功能
 */
class ClickDebounceHelper(
    private val intervalMillis: Long = 500L,
) {
    private var lastClickTime: Long = 0L

    companion object

    /**
     * 判断点击是否被防抖
     * @return true-被防抖，需要忽略此次点击；false-允许处理此次点击
     */
    fun isDebounced(): Boolean {
        return !allowClick()
    }

    /**
     * 重置防抖计时器
     */
    fun reset() {
        lastClickTime = 0
    }

    /**
     * 检查是否允许点击（防抖）
     * @return true 允许点击，false 拦截点击
     */
    fun allowClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= intervalMillis) {
            lastClickTime = currentTime
            return true
        }
        return false
    }
}
