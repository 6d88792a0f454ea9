/*
 * Carries a share URL, with the file name and ID defaulting to empty strings.
 */
package com.galvonex.voiceassistant.agentproduct.model

import com.galvonex.request.IProguardKeeper

data class AgentProductShareResult(
    val shareUrl: String,
    val fileName: String = "",
    val fileId: String = ""
) : IProguardKeeper
