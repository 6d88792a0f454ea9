/*
 * Filter choices with their raw string; autoReplyParam yields true for SMART_REPLY and null
 * otherwise.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

enum class ZhijiFilterType(val rawValue: String) : Serializable {
    ALL("all"),
    SMART_REPLY("smartReply");

    fun autoReplyParam(): Boolean? {
        return if (this == SMART_REPLY) true else null
    }

    companion object {
    }
}
