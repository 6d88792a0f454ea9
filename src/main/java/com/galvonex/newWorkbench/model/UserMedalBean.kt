/*
 * Carries a user's medal summary: job number, app identifiers, medal count, icon list, display
 * URLs and a show flag.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class UserMedalBean(
    val jobNo: String = "",
    val appCode: String = "",
    val appId: String = "",
    val count: Int = 0,
    val medalIcons: List<String> = emptyList(),
    val medalPcUrl: String = "",
    val medalMoUrl: String = "",
    val showFlag: Boolean = false
) : IProguardKeeper
