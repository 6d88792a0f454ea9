/*
 * Describes one agent entry as an immutable data class where every field is optional: strings
 * default to null, integer codes to zero and favorite to false.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class FrequentAgentItemBean(
    val id: String? = null,
    val name: String? = null,
    val iconUrl: String? = null,
    val iconPublicUrl: String? = null,
    val accessUrlMobile: String? = null,
    val accessUrlPc: String? = null,
    val description: String? = null,
    val runStatus: Int = 0,
    val type: Int = 0,
    val agentIdentity: String? = null,
    val category: Int = 0,
    val categoryName: String? = null,
    val favorite: Boolean = false
) : IProguardKeeper
