/*
 * Lists the five display states, including a separate success state for smart reply.
 */
package com.galvonex.zhiji.model

enum class ZhijiDisplayState {
    DELETED,
    LEARNING,
    FAILED,
    SUCCEEDED,
    SUCCEEDED_SMART_REPLY
}
