package com.galvonex.im.chat.zhiji

/** 问一问「生成并导入素材」调用来源。 */
enum class ZhijiMaterialSizePolicy {
    /** 聊天或知技列表 */
    CHAT_OR_ZHIJI_LIST,

    /** 智能助手 */
    PERSONAL_ASSISTANT
}
