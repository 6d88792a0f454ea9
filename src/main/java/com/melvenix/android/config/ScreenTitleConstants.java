/*
 * Holds screen title strings; the template fields expect String.format arguments, such as a tab
 * name for tabPageTemplate.
 */
package com.melvenix.android.config;

public class ScreenTitleConstants {
    // tab 页面
    public static String tabPageTemplate = "TAB页/%s";
    public static String tabPageFirst = "TAB页/通讯录";
    public static String tabPageSecond = "TAB页/工作台";
    public static String tabPageThird = "TAB页/邮箱";
    public static String tabPageFourth = "TAB页/日程";
    public static String tabPageFifth = "TAB页/聊天";

    public static String personalSettingsTitle = "个人设置";

    public static String personalInfoTitle = "个人信息页面";

    public static String orgStructureTitle = "通讯录组织架构";

    /**
     * Takes two %s values joined by an underscore, e.g. a and b give 聊天/a_b.
     */
    public static String chatTitleTemplate = "聊天/%s_%s";

    public static String filePreviewTemplate = "文件预览/%s";

    public static String otherScreenTitle = "其他界面";
    public static String meetingTitleTemplate = "腾讯会议/%s";
}
