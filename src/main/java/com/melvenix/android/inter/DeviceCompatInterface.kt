package com.melvenix.android.inter

/**
 * 工作空间设备兼容接口
 */
interface DeviceCompatInterface {

    /**
     * 开关默认状态
     */
    fun isEnabledByDefault(): Boolean = false
}
