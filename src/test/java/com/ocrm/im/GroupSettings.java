package com.ocrm.im;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.util.ActivityIntentTools;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A stored group's settings as its tests reach them. */
public final class GroupSettings {

    private GroupSettings() {
    }

    /** The group's chat opened through its route, and its settings opened from it as a chat-detail link in a message opens them (SchemeUtil). */
    public static ActivityController<GroupSettingActivity> openFromChat(String groupId, String messageId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById(groupId));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ActivityIntentTools.openGroupSettingForMessage(chat, groupId, "", false, messageId);
        return Robolectric.buildActivity(GroupSettingActivity.class, Shadows.shadowOf(chat).getNextStartedActivity()).setup();
    }
}
