package com.galvonex.im.chat.model

import com.melvenix.android.ui.viewmodel.IChatRobotPresenter
import com.galvonex.im.chat.adapter.data.ReferenceData

/**
 * 封装数据类、实体类
 */
data class ChatGroupData(
    val groupId: String?,
    val personId: String?,
    val publicId: String?,
    val eid: String?,
    val chatRobotPresenter: IChatRobotPresenter?,
    val referenceData: ReferenceData?

)
