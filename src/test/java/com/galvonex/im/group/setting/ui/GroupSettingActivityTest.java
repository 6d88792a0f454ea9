package com.galvonex.im.group.setting.ui;

import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.group.look.LookGroupMemberActivity;
import com.ocrm.im.R;
import com.ocrm.im.BackgroundWork;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * A stored group opened from its chat: the settings screen shows the group's name and its two
 * members from the user's database.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws InterruptedException {
        // The screen's database reads and server requests end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.networksdk.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** Lets the screen's database reads finish and their results reach the main thread. */
    private static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        List<String> texts = screenTexts(activity);
        for (int i = 0; i < 200 && !texts.contains(text); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            texts = screenTexts(activity);
        }
        return texts;
    }

    @Test
    public void theSettingsOfAStoredGroupShowItsNameAndMembers() throws Exception {
        Me.get().id = "u7";
        Me.get().openId = "o7";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p71", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p72", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "team-7";
        stored.groupName = "Release team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p71", "o71", ""));
        stored.newParticipantIds.add(new ComUserIds("p72", "o72", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The chat of the stored group opens its settings as a chat-detail link in a message does (SchemeUtil).
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("team-7"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ActivityIntentTools.openGroupSettingForMessage(chat, "team-7", "", false, "m71");
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupSettingActivity.class.getName(), open.getComponent().getClassName());

        GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class, open).setup().get();
        List<String> texts = waitForText(setting, "Release team");
        assertTrue(texts.toString(), texts.contains("Release team"));
        // The rows are titled by their words, not by the keys they are looked up with.
        assertTrue(texts.toString(), texts.contains(setting.getString(R.string.group_details_group_members)));
        assertTrue(texts.toString(), texts.contains(setting.getString(R.string.group_avatar)));

        // The member grid: the user, the two stored members and the add entry, in one row.
        ViewGroup grid = setting.findViewById(R.id.simple_grid_participants);
        assertEquals(1, grid.getChildCount());
        assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());

        // The members' area opens the group's member list.
        setting.findViewById(R.id.group_participant_layout).performClick();
        Intent members = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(LookGroupMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("team-7", members.getStringExtra("groupId"));
    }
}
