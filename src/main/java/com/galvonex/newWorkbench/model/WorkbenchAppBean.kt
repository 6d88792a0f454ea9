/*
 * Wraps a list of workbench apps with a single-line flag.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class WorkbenchAppBean(
        val singleLine: Boolean = false,
        val apps: List<WorkbenchAppItemBean>? = null
) : IProguardKeeper
