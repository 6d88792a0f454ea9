package com.galvonex.im.chat.model

/**
 *描述：发起发起聊天界面需要传递的数据信息
 */
data class ReqPersonInfo(
    val subscribe: Int = 0,  //否关注该公众号
    val userId: String? = "",// 联系人id
    val header: String? = "",// 头像地址
    val title: String? = "",//标题：联系人名称，群名称，公众号名称
    val hasOpened: Boolean = true,//否开通云之家
    val defaultPhone: String? = "",
    val goBackMsgId: String? = "",
)
