package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

//请求获取zoom初始化所需要的参数
data class ZoomConfigBean(
    val refresh: Boolean = true
) : IProguardKeeper
