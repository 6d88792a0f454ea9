/*
 * Wraps a success flag and a nullable list of agent items.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class FrequentAgentBean(
    val success: Boolean = false,
    val data: List<FrequentAgentItemBean>? = null,
) : IProguardKeeper
