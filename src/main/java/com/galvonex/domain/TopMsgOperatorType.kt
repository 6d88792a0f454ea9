/*
 * Holds the string operation codes as compile-time constants for callers to compare against.
 */
package com.galvonex.domain

//消息置顶
object TopMsgOperatorType {
    const val ADD = "add"
    const val DEL = "del"
    const val DEL_ONLY_SELF = "delOnlySelf"
}
