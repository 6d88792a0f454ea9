/*
 * Lists the two tabs of the smart reply configuration screen.
 */
package com.galvonex.voiceassistant.viewmodel

enum class SmartReplyConfigTab {
    PERMISSION,
    REPLY_CONTENT,
}
