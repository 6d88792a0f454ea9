/*
 * Describes one row of a selectable file list; selected is the only mutable field.
 */
package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

/**
 * rawSizeForSend defaults to sizeText unless given separately.
 */
data class TtFileSelectRowBean(
    val id: String,
    val title: String,
    val sizeText: String,
    val fileExt: String = "pdf",
    var selected: Boolean = false,
    val selectable: Boolean = true,
    val disabledReason: TtFileDisabledReason = TtFileDisabledReason.NONE,
    val rawSizeForSend: String = sizeText
) : IProguardKeeper
