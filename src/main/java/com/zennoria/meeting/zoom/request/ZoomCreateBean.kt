package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

/**
 * zoom创建会议
 */
data class ZoomCreateBean(
    val inviteUserIds: List<String>?,//	参会人ID列表,
    val muteRing: Boolean,//	“划走”消息提醒（true：不提醒/false：提醒）
    val groupId: String?,//		讨论组ID
    val name: String?,//		会议名称
    val startTime: String?,//		开始时间
    val startTimeZone: String?,//	开始时间时区
    val startTimestamp: Long?//	会议开始时间戳

) : IProguardKeeper
