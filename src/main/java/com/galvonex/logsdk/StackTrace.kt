package com.galvonex.logsdk

/**
 * 工具类
 */
object StackTrace {
}
