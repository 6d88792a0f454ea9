/*
 * Holds one screen event as an immutable record, with screenshot recording enabled and an empty
 * url by default.
 */
package com.dornemex.eas.eclite.model

import com.galvonex.request.IProguardKeeper

data class ScreenEvent(
    val userNo: String,
    val ip: String,
    val type: String,
    val title: String,
    val eventTime:String,
    val isScreenShotRecordEnable: Boolean = true,
    val url: String = "",
) : IProguardKeeper
