/*
 * Lists the sources that can start a person update, each carrying a string value. isSlow marks
 * five of the eight sources.
 */
package com.galvonex.org;

/**
 * DESC 人员数据更新来源
 */
public enum PersonUpdateFromWhere {
    TASK_UPDATE_INNER("update_person_present"),
    TASK_UPDATE_INNER_FULL("update_person_present_full"),
    PERSON_CONTACTS_SELECT("person_contacts_select"),   //通讯录相关
    IM_INC_FULL("im_inc_full"),
    IM_INC_FETCH("im_inc_fetch"),
    FLUTTER_CHANNEL("flutter_channel"),
    GROUP_MEMBER("group_member"),
    CHAT_UPDATE_GROUP("update_person_present_group");     //会话:群成员更新
    ;

    public String getValue() {
        return value;
    }

    private PersonUpdateFromWhere(String value) {
        this.value = value;
    }

    public String value;

    /**
     * FLUTTER_CHANNEL, GROUP_MEMBER and CHAT_UPDATE_GROUP are the three sources that return false
     * here.
     */
    public boolean isSlow() {
        return this == TASK_UPDATE_INNER || this == TASK_UPDATE_INNER_FULL || this == PERSON_CONTACTS_SELECT ||
                this == IM_INC_FULL || this == IM_INC_FETCH;
    }
}
