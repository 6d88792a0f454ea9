/*
 * Describes one recently used app entry from a response, with its name, logo, URLs, type codes and
 * last-use time.
 */
package com.galvonex.newWorkbench.model

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * With Gson, the applogo JSON key maps onto appLogo, while the other properties keep their own
 * names as keys.
 */
data class RecentlyUsedAppItemBean(
    val appId: Any? = null,
    val appName: String? = null,
    @SerializedName("applogo")
    val appLogo: String? = null,
    val webUrl: String? = null,
    val deskUrl: String? = null,
    val appAdress: String? = null,
    val appType: Int = 0,
    val type: String? = null,
    val pid: String? = null,
    val lastTime: Long = 0L,
    val categoryName: String? = null,
    val tagName: String? = null,
    val multiTagName: String? = null,
    val miniApp: Boolean = false,
    val openType: Int = 0
) : IProguardKeeper
