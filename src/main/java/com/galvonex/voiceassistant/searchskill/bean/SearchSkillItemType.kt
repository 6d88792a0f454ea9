package com.galvonex.voiceassistant.searchskill.bean

/**
 * 搜索技能条目类型。
 */
enum class SearchSkillItemType {
    /** 技能。 */
    SKILL,
    /** 命令。 */
    COMMAND,
    /** 通讯录员工。 */
    PERSON,
    /** 通讯录群。 */
    GROUP,
    /** 组织或部门（通讯录）。 */
    ORGANIZATION,
    /** 会话文件。 */
    CONVERSATION_FILE,
}
