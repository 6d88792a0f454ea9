/*
 * Describes one workbench app: its id, name, logo, several URLs, type, tags and open type.
 */
package com.galvonex.newWorkbench.model

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * Gson fills logoUrl from the JSON key applogo, and appId, typed Any?, takes a string or a number
 * alike.
 */
data class WorkbenchAppItemBean(
        val appId: Any? = null,
        val appName: String? = null,
        @SerializedName("applogo")
        val logoUrl: String? = null,
        val appUrl: String? = null,
        val webUrl: String? = null,
        val deskUrl: String? = null,
        val appAdress: String? = null,
        val appType: Int = 0,
        val pid: String? = null,
        val miniApp: Boolean = false,
        val lastTime: Long = 0,
        val type: String? = null,
        val categoryName: String? = null,
        val tagName: String? = null,
        val multiTagName: String? = null,
        /**
         *应用打开类型
         */
        val openType: Int = 0
) : IProguardKeeper
