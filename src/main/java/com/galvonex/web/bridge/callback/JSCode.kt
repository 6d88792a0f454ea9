/*
 * Base mapper from a JSCallbackCode to a domain's number and message. Subclasses override both; a
 * method that is not overridden returns 0 or 1 and an empty message.
 */
package com.galvonex.web.bridge.callback

/**
 * JS 错误码基类，可按桥接域重写 code/message。
 */
open class JSCode {
    /**
     * 默认实现，success=0，其他=1
     */
    open fun toErrorCode(code: JSCallbackCode): Int {
        return when (code) {
            JSCallbackCode.SUCCESS -> 0
            else -> 1
        }
    }

    open fun getMessage(code: JSCallbackCode): String {
        return ""
    }
}
