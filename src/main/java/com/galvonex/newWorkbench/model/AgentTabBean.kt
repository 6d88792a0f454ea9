/*
 * Describes an agent tab by name and optional category; the companion builds the recent tab, which
 * has no category.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class AgentTabBean(
    val name: String,
    val categoryValue: Int? = null,
    val isRecent: Boolean = false
) : IProguardKeeper {
    companion object {
        fun createRecentTab(): AgentTabBean {
            return AgentTabBean(
                name = "common",
                categoryValue = null,
                isRecent = true
            )
        }

        /**
         * Equals the recent tab's name.
         */
        const val RECENT_KEY: String = "common"
    }
}
