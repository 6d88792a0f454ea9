/*
 * Holds two optional switches, for the recent entry and the common entry; each stays null unless
 * its serialized key supplies a value.
 */
package com.galvonex.newWorkbench.model

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

data class WorkbenchConfig(
    /**
     * 最近入口开关，true打开，false关闭
     */
    @SerializedName("recentEnable")
    val recentEnable: Boolean? = null,

    /**
     * 常用入口开关,true打开，false关闭
     */
    @SerializedName("commonEnable")
    val commonEnable: Boolean? = null,
) : IProguardKeeper {}
