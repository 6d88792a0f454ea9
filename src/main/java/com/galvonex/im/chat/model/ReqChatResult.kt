package com.galvonex.im.chat.model

import com.melvenix.android.domain.KdFileInfo

/**
 *描述：发起聊天界面返回结果
 */
data class ReqChatResult(
    val isClickPinList: Boolean = false,
    val groupId: String? = "",
    val isQuitGroup: Boolean = false,
    val isMarkAllAsRead: Boolean = false,
    val isDeleteAll: Boolean = false,
    val isHasChatFiles: Boolean = false,
    val goBackMsgId: String? = "",//跳转消息id
    val fileList: ArrayList<KdFileInfo>? = null,// 离开前传递附件
)
