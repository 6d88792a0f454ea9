/*
 * Mutable per-tab paging state (loaded agents, page, more-available flag), starting empty at page
 * 0, unloaded.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class AgentTabCache(
    var list: MutableList<AgentItemBean> = mutableListOf(),
    var page: Int = 0,
    var hasMore: Boolean = true,
    var loaded: Boolean = false
) : IProguardKeeper
