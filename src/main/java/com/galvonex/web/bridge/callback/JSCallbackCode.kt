/*
 * Ten shared outcomes. Only JSMtpCode gives LOCATION_MOCK a number of its own; the other mappers
 * send it to their else branch.
 */
package com.galvonex.web.bridge.callback

/**
 * 统一 JS 内部错误码，供不同桥接域映射到各自错误码。
 */
enum class JSCallbackCode {
    SUCCESS,
    UNKNOWN_CODE,
    FAILED,
    CANCEL,
    PARAMS_ERROR,
    NOT_SUPPORTED,
    CANNOT_OPEN_OR_UNINSTALL,
    NO_RESOURCE,
    NO_PERMISSION,
    LOCATION_MOCK,
}
