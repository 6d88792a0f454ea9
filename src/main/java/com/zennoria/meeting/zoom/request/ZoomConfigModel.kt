package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

/**
 * zoom初始化配置
 */
data class ZoomConfigModel(
    val jwtToken: String,
    val url: String = "corp.zoom.example"
) : IProguardKeeper
