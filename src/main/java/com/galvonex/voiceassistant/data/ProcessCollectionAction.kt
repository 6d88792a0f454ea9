/*
 * Holds one action of a process collection; every property is optional and defaults to null.
 */
package com.galvonex.voiceassistant.data

import com.galvonex.request.IProguardKeeper

data class ProcessCollectionAction(
    val id: String? = null,
    val text: String? = null,
    val type: String? = null,
    val value: String? = null
) : IProguardKeeper
