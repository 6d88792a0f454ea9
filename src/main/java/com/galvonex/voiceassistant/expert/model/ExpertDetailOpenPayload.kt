/*
 * Bundles an expert's full detail with the type, id and expert name that identify it.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.request.IProguardKeeper

data class ExpertDetailOpenPayload(
    val type: String,
    val id: String,
    val expertName: String,
    val detail: ExpertDetailItem,
) : IProguardKeeper
