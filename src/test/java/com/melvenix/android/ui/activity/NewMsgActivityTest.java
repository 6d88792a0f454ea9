/*
 * Robolectric test of the message tab's folded chats. The test seeds the message store with a team
 * chat and three folded public accounts: two subscriptions (pubAttribute 1) and one app account
 * (pubAttribute 2). It then starts signed in through StartActivity into HomeMainFragmentActivity.
 * It checks the two folder rows, that no store-change notifications keep firing, that the
 * subscriptions' row opens NewMsgActivity listing only subscriptions, and that a tap there opens
 * the chat. The helpers find the group ListView, find a chat's adapter position, and tap a
 * position. The clean-up resets the process-wide singletons and prefs before the next test.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.ShownTexts;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The message tab's folded chats: folded subscriptions and folded app accounts each show as one
 * row; the subscriptions' row opens the list of the subscriptions alone, where a tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Background loads of the group list and message store end before the store and databases
        // are reset.
        EventBus.getDefault().unregister(IMClient.getInstance());
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName(),
                XTMessageDataHelper.class.getName());
        StoreManager.resetInstance();
        // A new process has no device id yet: the home fetched one into the manager, and the
        // prefs' holder keeps the signed-in start this test set (a later start test expects a new
        // device).
        AppPrefs.setAppFirstCreate(true);
        AppPrefs.setLoggedIn(false);
        // Clears the device-id manager's static instance by reflection, so the next test starts
        // with no device id.
        Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * Depth-first search in child order for the ListView with id list_group; the id check passes
     * over other ListViews. Returns null if none is found.
     */
    private static ListView groupList(View view) {
        if (view instanceof ListView && view.getId() == com.ocrm.im.R.id.list_group) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = groupList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's position of the chat, headers counted; -1 while it is not listed. */
    private static int positionOf(ListView list, String groupId) {
        // Scans every adapter item, headers included, skipping items that are not a Group.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Group && groupId.equals(((Group) item).groupId)) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, int position) {
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted; for example, position 5 with position 2 first on screen is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static Group chat(String groupId, String name, int groupType, String lastMsg, String time) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = groupType;
        // The last message id is derived from the group id, e.g. "XT-fold-news-m1".
        group.lastMsgId = groupId + "-m1";
        group.lastMsgContent = lastMsg;
        group.lastMsgSendTime = time;
        return group;
    }

    /** A public account folded out of the main list; pubAttribute 2 marks an app account. */
    private static Group folded(String groupId, String name, int pubAttribute, String lastMsg, String time) {
        Group group = chat(groupId, name, Group.PUBLIC_GROUP, lastMsg, time);
        // Public account with fold set to 1; pubAttribute tells which folder row it joins.
        group.fold = 1;
        group.pubAttribute = pubAttribute;
        return group;
    }

    @Test
    public void foldedSubscriptionsOpenFromTheirRowAndOpenTheirChat() throws Exception {
        // The data directory's StatFs figures: 4000 blocks in all, 2000 free, 2000 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Not a first launch and already signed in with tokens, so the start screen goes on to the
        // home screen.
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-fold");
        UserPrefs.saveToken("token-fold", "token-secret-fold");
        // Robolectric makes binding to MarsServiceNative fail.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        Me.get().id = "u-fold";
        Me.get().openId = "o-fold";
        // The default menu asset is kept under the key menu_from_server_<openId>_<open_eid>, e.g.
        // menu_from_server_o-fold_ followed by the current open_eid.
        try (InputStream menu = RuntimeEnvironment.getApplication().getAssets().open("menu/menu_default.json")) {
            AppPrefs.getInstance().putString(String.format("menu_from_server_%s_%s", Me.get().openId,
                    Me.get().open_eid), new String(menu.readAllBytes(), StandardCharsets.UTF_8));
        }
        XTMessageDataHelper store = new XTMessageDataHelper(RuntimeEnvironment.getApplication());
        store.bulkUpsertGroups(List.of(
                chat("g-fold-team", "Design team", Group.MULTI_GROUP, "Review at ten", "2026-12-01 08:00:00"),
                folded("XT-fold-news", "Weekly news", 1, "Issue 12 is out", "2026-12-01 09:00:00"),
                folded("XT-fold-hr", "HR notices", 1, "Holiday plan", "2026-12-01 10:00:00"),
                folded("XT-fold-expense", "Expense app", 2, "Claim approved", "2026-12-01 11:00:00")), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advances the main looper's clock 5 s so the start screen's delayed steps run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();

        // The folded accounts leave the list; a row for each kind stands for them, with the
        // latest message of its kind.
        ShownTexts.awaitText(root, "Subscriptions");
        // "Weekly news" (09:00) is absent because the subscriptions' row shows the later "HR
        // notices" message (10:00); the app row has only the expense app.
        List<String> texts = ShownTexts.awaitText(root, "App messages");
        assertTrue(texts.toString(), texts.contains("Design team"));
        assertTrue(texts.toString(), texts.contains("HR notices: Holiday plan"));
        assertTrue(texts.toString(), texts.contains("Expense app: Claim approved"));
        assertFalse(texts.toString(), texts.contains("Weekly news"));

        // Each load of the tab writes the folder rows again; once they stand, the tab's list is
        // not told of changes (and loaded) again and again.
        int[] changes = new int[1];
        // Counts every change notified under the message URI, its descendants included.
        home.getContentResolver().registerContentObserver(XTMelvenixProvider.messageUri, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        // About 1 s of waiting and looper runs; any repeated rewrite of the folder rows would
        // notify the observer.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, changes[0]);

        ListView list = groupList(root);
        assertNotNull(list);
        // This row's tap starts NewMsgActivity, as the next assertion checks.
        tap(list, positionOf(list, Group.INVENTED_GROUP_ID));
        Intent folder = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NewMsgActivity.class.getName(), folder.getComponent().getClassName());

        NewMsgActivity activity = Robolectric.buildActivity(NewMsgActivity.class, folder).setup().get();
        View folderRoot = activity.getWindow().getDecorView();
        // The folder lists the two subscriptions with their own last messages, and neither the app
        // account nor the team chat.
        texts = ShownTexts.awaitText(folderRoot, "Weekly news");
        assertTrue(texts.toString(), texts.contains("Subscriptions"));
        assertTrue(texts.toString(), texts.contains("HR notices"));
        assertTrue(texts.toString(), texts.contains("Issue 12 is out"));
        assertFalse(texts.toString(), texts.contains("Expense app"));
        assertFalse(texts.toString(), texts.contains("Design team"));

        ListView folded = groupList(folderRoot);
        // A second tap within 0.9 s of the wall clock counts as a double tap and is dropped.
        Thread.sleep(1000);
        tap(folded, positionOf(folded, "XT-fold-news"));
        Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-fold-news", chat.getStringExtra("groupId"));
    }
}
