/*
 * Lists every type a bottom menu item can have, ties each one to a static string key, and maps
 * keys back to types. getTypeByKey scans values() in declaration order and returns the first
 * constant whose key matches, or null when none does.
 */
package com.melvenix.android.ui.homemain.menu;

/**
 * 底部菜单项所有可能的类型
 */
public enum MenuType {
    MESSAGE("message"), // 消息
    @Deprecated
    CONTACTS("contacts"), // 组织
    @Deprecated
    APPLICATION("application"), // 应用
    @Deprecated
    WORKBENCH("workbench"), // 工作台
    DATA_BOARD("data_board"), // 数据看板
    @Deprecated
    FEED("feed"), // 动态
    @Deprecated
    ME("me"), // 我
    /**
     * Shares the key "workbench" with WORKBENCH, which is declared earlier, so
     * getTypeByKey("workbench") returns WORKBENCH and never this constant.
     */
    FLUTTER_WORKBENCH("workbench"), // 工作台
    AI_VOICE_ASSISTANT("voice_assistant"), // AI语音助手
    FLUTTER_MAIL("mail"), // 邮件
    FLUTTER_IM("flutter_im"), // 聊天
    FLUTTER_CALENDAR("calendar"), // 我的日历
    /**
     * Shares "contacts" with CONTACTS, so key lookup resolves to CONTACTS.
     */
    FLUTTER_COLLEAGUE("contacts"), // 我的同事
    @Deprecated
    KNOWLEDGE("knowledge"), // 我的知识
    @Deprecated
    WORKFLOW("workflow"), // 我的流程
    @Deprecated
    SCHEDULE("schedule"), // 我的日程
    @Deprecated
    ECOSYSTEM("ecosystem"), // 生态市场
    @Deprecated
    CLOUDDISK("clouddisk"), // 我的云盘
    CUSTOM("custom"), // 自定义应用
    MODULE("module"), // 模块
    SYSTEM("system"), // 底部菜单项是一项系统功能
    MORE("more"); // 更多
    String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public static MenuType getTypeByKey(String key) {
        for (MenuType type : values()) {
            // equals is called on the constant's non-null key, so a null or unknown key falls
            // through to return null.
            if (type.getStaticKey().equals(key)) {
                return type;
            }
        }
        return null;
    }

    public String getStaticKey() {
        return staticKey;
    }

}
