/*
 * Formats a group's last-activity time for list display, caching the formatted text on the group,
 * and offers small group checks.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.ui.common.GroupHolder;

/**
 * 工具类
 */
public class GroupUtils {
    public static String formatGroupTime(Group group) {
        String tempTime = "";
        // Types 100 and 101 use lastMsgSendTime; other groups prefer the last message's sendTime
        // and fall back to lastMsgSendTime only when there is no last message.
        switch (group.groupType) {
            case 100:
            case 101:
                tempTime = group.lastMsgSendTime;
                break;
            default:
                if (group.lastMsg != null)
                    tempTime = group.lastMsg.sendTime;
                else if (!StringUtils.isBlank(group.lastMsgSendTime)) {
                    tempTime = group.lastMsgSendTime;
                }
                break;
        }
        // An empty time, including a last message with an empty sendTime, gives an empty string
        // and leaves the cached fields untouched.
        if (!TextUtils.isEmpty(tempTime)) {
            // 以发送时间和语言标记作为缓存键，避免重复格式化
            if (!(tempTime + DateUtilsFollowLocale.currentLocaleTag).equals(group.localOriTransTime)) {
                group.localOriTransTime = tempTime + DateUtilsFollowLocale.currentLocaleTag;
                group.localTransTimeFormatData = DateUtilsFollowLocale.formatDateString(tempTime);
            }
            return group.localTransTimeFormatData;
        }
        return "";
    }

    public static GroupHolder.GroupState getGroupState(Group group) {
        return new GroupHolder.GroupState(formatGroupTime(group), group.isUndisturbedMessage());
    }

    public static boolean hasKdSuffix(String str){
        return str != null && str.endsWith(MelvenixConfiguration.extSuffix);
    }

    /**
     * Not the negation of hasKdSuffix: both return false for null.
     */
    public static boolean lacksKdSuffix(String str){
        return str != null && !str.endsWith(MelvenixConfiguration.extSuffix);
    }

    /** A group of type 2, as the reply page's own check reads it; false for an unknown group. */
    public static boolean isSpecialGroup(String groupId) {
        Group group = TextUtils.isEmpty(groupId) ? null : com.dornemex.eas.eclite.cache.Cache.loadGroupById(groupId);
        return group != null && group.groupType == 2;
    }
}
