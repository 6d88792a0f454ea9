/*
 * Holds one page of agent product files and whether more pages follow.
 */
package com.galvonex.voiceassistant.agentproduct.model

import com.galvonex.request.IProguardKeeper

data class AgentProductListPage(
    val files: List<AgentProductFile>,
    val hasMore: Boolean
) : IProguardKeeper
