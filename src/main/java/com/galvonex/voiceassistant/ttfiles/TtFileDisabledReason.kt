/*
 * Lists why a file row may be disabled: none, expired, oversized.
 */
package com.galvonex.voiceassistant.ttfiles

enum class TtFileDisabledReason { NONE, EXPIRED, OVER_SIZE }
