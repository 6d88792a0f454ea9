/*
 * String values for the built-in classify sources, with predicates that compare a source exactly
 * against each one. The constant is the receiver of equals, so a null or unknown source gives
 * false. hasActiveFilter combines these predicates with id checks on the two values stored in
 * TeamPrefs.
 */
package com.galvonex.im.group.filter;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;

public class GroupFilterConstant {

    // 全部
    public static final String DEFAULT_ALL_VALUE = "all";
    // 未读
    public static final String DEFAULT_UNREAD_VALUE = "unread";
    // 重要
    public static final String DEFAULT_IMPORTANT_VALUE = "important";
    // 单聊
    public static final String DEFAULT_SINGLE_VALUE = "single";
    // 群聊
    public static final String DEFAULT_GROUP_VALUE = "group";
    // 外部
    public static final String DEFAULT_ECOSPHERE_VALUE = "ecosphere";
    // 机器人
    public static final String DEFAULT_ROBOT_VALUE = "robot";
    // 订阅号
    public static final String DEFAULT_SUBSCRIBE_VALUE = "subscribe";
    // 应用消息
    public static final String DEFAULT_APPMSG_VALUE = "appMsg";
    // 免打扰
    public static final String DEFAULT_DNDGROUP_VALUE = "notDisturb";
    // 折叠消息
    public static final String DEFAULT_MSGBOXGROUP_VALUE = "msgBOX";

    /**
     * The match is exact and case-sensitive, as with every predicate here, so "ALL" or "msgbox"
     * return false.
     */
    public static boolean isAll(String source) {
        return GroupFilterConstant.DEFAULT_ALL_VALUE.equals(source);
    }

    /**
     * 判断之前是否选择了过滤重要群
     */
    public static boolean isImportant(String source) {
        return GroupFilterConstant.DEFAULT_IMPORTANT_VALUE.equals(source);
    }

    /**
     * 判断之前是否选择了未读过滤
     */
    public static boolean isUnread(String source) {
        return GroupFilterConstant.DEFAULT_UNREAD_VALUE.equals(source);
    }

    /**
     * 判断之前是否选择了单聊过滤
     */
    public static boolean isSingle(String source) {
        return GroupFilterConstant.DEFAULT_SINGLE_VALUE.equals(source);
    }

    public static boolean isGroup(String source) {
        return GroupFilterConstant.DEFAULT_GROUP_VALUE.equals(source);
    }

    public static boolean isEcosphere(String source) {
        return GroupFilterConstant.DEFAULT_ECOSPHERE_VALUE.equals(source);
    }

    public static boolean isRobot(String source) {
        return GroupFilterConstant.DEFAULT_ROBOT_VALUE.equals(source);
    }

    public static boolean isSubscribe(String source) {
        return GroupFilterConstant.DEFAULT_SUBSCRIBE_VALUE.equals(source);
    }

    public static boolean isAppMsg(String source) {
        return GroupFilterConstant.DEFAULT_APPMSG_VALUE.equals(source);
    }

    /**
     * True when the stored classify id is "0", "3", "6", "7" or "8", or the stored source is any
     * built-in except all and ecosphere. For example, id "12" with source "important" gives true,
     * while id "12" with a custom source gives false.
     */
    public static boolean hasActiveFilter() {
        return TextUtils.equals(TeamPrefs.getShellConfigOne(), "0")//全部
                || isImportant(TeamPrefs.getShellConfigTwo())//重要
                || isUnread(TeamPrefs.getShellConfigTwo())//未读
                || TextUtils.equals(TeamPrefs.getShellConfigOne(), "3")//添加
                || isSingle(TeamPrefs.getShellConfigTwo())//单聊
                || isGroup(TeamPrefs.getShellConfigTwo())//讨论组
                || TextUtils.equals(TeamPrefs.getShellConfigOne(), "8")//外部群
                || TextUtils.equals(TeamPrefs.getShellConfigOne(), "6")//特殊关注
                || TextUtils.equals(TeamPrefs.getShellConfigOne(), "7") //订阅号
                || isRobot(TeamPrefs.getShellConfigTwo()) //机器人
                || isNotDisturb(TeamPrefs.getShellConfigTwo()) //免打扰
                || isAppMsg(TeamPrefs.getShellConfigTwo()) //应用消息
                || isSubscribe(TeamPrefs.getShellConfigTwo()) //订阅号
                || isMsgBox(TeamPrefs.getShellConfigTwo()); //折叠消息
    }

    /**
     * Matches only the exact "notDisturb" value.
     */
    public static boolean isNotDisturb(String defaultGroupClassify) {
        return GroupFilterConstant.DEFAULT_DNDGROUP_VALUE.equals(defaultGroupClassify);
    }

    /**
     * Matches only "msgBOX", with that exact capitalization.
     */
    public static boolean isMsgBox(String defaultGroupClassify) {
        return GroupFilterConstant.DEFAULT_MSGBOXGROUP_VALUE.equals(defaultGroupClassify);
    }
}
