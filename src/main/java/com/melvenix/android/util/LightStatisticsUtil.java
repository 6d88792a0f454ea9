package com.melvenix.android.util;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 轻应用统计：打开轻应用、点击公众号/应用消息
 */
public class LightStatisticsUtil {

    /**
     * A light app opened from a link or a message.
     *
     * @param from where it was opened from (may be null)
     * @param appInfo the public account or app that sent the message (may be null)
     * @param messageItem the message that held the link (may be null)
     */
    public static void reportLightAppOpen(String from, PersonDetail appInfo, RecMessageItem messageItem) {
        TrackUtil.reportEventMap("lightapp_open", params("from", from, appInfo, messageItem));
    }

    /**
     * A click on a link of a message from the given account.
     */
    public static void reportMsgClick(String personId, PersonDetail personDetail, RecMessageItem msgItem) {
        TrackUtil.reportEventMap("msg_click", params("personId", personId, personDetail, msgItem));
    }

    private static Map<String, String> params(String key, String value, PersonDetail person, RecMessageItem messageItem) {
        Map<String, String> params = new HashMap<>();
        if (value != null) {
            params.put(key, value);
        }
        if (person != null) {
            params.put("id", StringUtils.nullToEmpty(person.id));
            params.put("name", StringUtils.nullToEmpty(person.name));
        }
        if (messageItem != null) {
            params.put("msgId", StringUtils.nullToEmpty(messageItem.msgId));
            params.put("groupId", StringUtils.nullToEmpty(messageItem.groupId));
        }
        return params;
    }
}
