/*
 * Mutable pinning details for one message, defaulting to empty strings, false and zeros.
 */
package com.galvonex.domain

data class TopMsgInfo(
    var msgId: String = "",
	var selfSee: Boolean = false,
	var msgNickName: String = "",
	var topUserId: String = "",
	var topUserName: String = "",
	var topTime: Long = 0L,
    var editCount: Int = 0
)
