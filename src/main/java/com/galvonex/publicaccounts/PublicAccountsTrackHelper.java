package com.galvonex.publicaccounts;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.tcAgent.manager.SensorsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does in public-account (订阅号) chats: entering one, opening or forwarding
 * one of its articles.
 */
public class PublicAccountsTrackHelper {

    /**
     * The public account behind a public-account chat: the cached group's publicId, or the group id
     * itself when the group is not cached or carries none.
     */
    public static String toPublicAccountId(String groupId) {
        Group group = TextUtils.isEmpty(groupId) ? null : Cache.loadGroupById(groupId);
        if (group != null && !TextUtils.isEmpty(group.publicId)) {
            return group.publicId;
        }
        return groupId;
    }

    /**
     * Reports event for the public account; msgId and url (the article's) are sent only when given.
     */
    public static void trackEvent(String event, String publicAccountId, String msgId, String url) {
        Map<String, String> properties = new HashMap<>();
        properties.put("public_account_id", publicAccountId);
        if (msgId != null) {
            properties.put("msg_id", msgId);
        }
        if (url != null) {
            properties.put("url", url);
        }
        SensorsManager.track2(event, properties);
    }

    /**
     * Reports event for an article message: the account is the one of the message's chat.
     */
    public static void trackMessageEvent(String event, RecMessageItem msg, String url) {
        if (msg == null) {
            return;
        }
        trackEvent(event, toPublicAccountId(msg.groupId), msg.msgId, url);
    }
}
