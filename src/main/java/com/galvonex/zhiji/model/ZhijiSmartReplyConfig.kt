/*
 * Serializable holder of one conversation's smart-reply settings, with every field nullable.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

/**
 * 某个会话的智能回复配置状态。
 */
data class ZhijiSmartReplyConfig(
    val id: String? = null,
    val enabled: Boolean? = null,
    val chatType: Int? = null,
    val replyScopeType: Int? = null
) : Serializable {
    /**
     * Null and false both read as disabled; only an explicit true counts as enabled.
     */
    val isEnabled: Boolean
        get() = enabled == true
}
