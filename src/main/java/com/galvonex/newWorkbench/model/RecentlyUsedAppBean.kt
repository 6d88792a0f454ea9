/*
 * Holds a response envelope with a success flag, error details and an optional list of recently
 * used app items.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class RecentlyUsedAppBean(
    val success: Boolean = false,
    val error: Any? = null,
    val errorCode: Int = 0,
    val data: List<RecentlyUsedAppItemBean>? = null
) : IProguardKeeper
