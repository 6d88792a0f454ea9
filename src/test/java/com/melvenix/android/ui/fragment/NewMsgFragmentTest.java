package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.data.db.PersonalDatabase;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.StartActivity;
import com.ocrm.im.BackgroundWork;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The home's message tab: the chats stored for the user with their last message; a chat deleted
 * from its long-press menu leaves the list and the store, and a tapped chat opens. In the English UI, a last
 * message whose English part the server gives shows with that part in English.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgFragmentTest {

    /**
     * The app's process ends with each test; its Application registered the IM client once, and the
     * home's user databases close with it.
     */
    @After
    public void endProcess() throws InterruptedException {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The message tab's last list load ends before the databases close under it.
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        // The prefs outlive the test: the tests after this one are not in personal space.
        UserPrefs.setIsPersonalSpace(false);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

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

    /** The list's position of the stored chat, headers counted. */
    private static int positionOf(ListView list, String groupId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Group && groupId.equals(((Group) item).groupId)) {
                return i;
            }
        }
        return -1;
    }

    private static void settle(View root, String text, boolean shown) throws InterruptedException {
        for (int i = 0; i < 50 && shows(root, text) != shown; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    private static Group group(String groupId, String name, String lastMsg, String time) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = 2;
        group.lastMsgId = groupId + "-m1";
        group.lastMsgContent = lastMsg;
        group.lastMsgSendTime = time;
        return group;
    }

    /**
     * The state a sign-in leaves for user "u" + number (open id "o" + number): the flag, the open
     * token, the login's token and the bundled menu.
     */
    private static void signIn(String number) throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-" + number);
        // The token pair a login keeps (without it the home signs the user out).
        UserPrefs.saveToken("token-" + number, "token-secret-" + number);
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        try (InputStream menu = RuntimeEnvironment.getApplication().getAssets().open("menu/menu_default.json")) {
            AppPrefs.getInstance().putString(String.format("menu_from_server_%s_%s", Me.get().openId,
                    Me.get().open_eid), new String(menu.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void listsStoredChatsAndDeletesOneOnLongPress() throws Exception {
        signIn("15");
        XTMessageDataHelper store = new XTMessageDataHelper(RuntimeEnvironment.getApplication());
        store.bulkUpsertGroups(List.of(
                group("g-msglist-1", "Design team", "Review at ten", "2026-12-01 10:00:00"),
                group("g-msglist-2", "Sales", "Numbers are in", "2026-12-01 09:00:00")), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();

        settle(root, "Review at ten", true);
        assertTrue(shows(root, "Design team"));
        assertTrue(shows(root, "Review at ten"));
        assertTrue(shows(root, "Sales"));
        assertTrue(shows(root, "Numbers are in"));

        // Long-press the first chat and take the menu's delete.
        ListView list = groupList(root);
        assertNotNull(list);
        int position = positionOf(list, "g-msglist-1");
        assertTrue(position >= 0);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals("Delete", items.getAdapter().getItem(0).toString());
        items.performItemClick(null, 0, 0);

        settle(root, "Design team", false);
        assertFalse(shows(root, "Design team"));
        assertTrue(shows(root, "Sales"));
        assertNull(store.findGroupById("g-msglist-1"));
        assertNotNull(store.findGroupById("g-msglist-2"));

        // The chat left in the list opens on a tap.
        int sales = positionOf(list, "g-msglist-2");
        list.performItemClick(list.getChildAt(sales - list.getFirstVisiblePosition()), sales, sales);
        assertEquals(ChatActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The user, in the English UI, opens the message tab holding a chat whose last message has an
     * English part starting after its beginning: the chat's row shows the message with that part in English.
     */
    @Test
    public void aLastMessagesEnglishPartShowsInTheEnglishUi() throws Exception {
        // The test device runs in English, and the app follows it: the English UI.
        signIn("16");
        Group assistant = group("g-msglist-3", "Finance assistant", "Budget review: 已完成", "2026-12-01 11:00:00");
        // A chat of type 100, whose preview takes the English part of its last message.
        assistant.groupType = 100;
        assistant.lastMsgParamJson = new JSONObject().put("reply", new JSONObject()
                .put("start", 15).put("length", 3).put("en", "done")).toString();
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(assistant), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        View root = home.getWindow().getDecorView();

        settle(root, "Finance assistant", true);
        assertTrue(shows(root, "Finance assistant"));
        assertTrue(shows(root, "Budget review: done"));
    }

    /**
     * The user in personal space, which has no todo header, opens the message tab: the chats load
     * and show.
     */
    @Test
    public void chatsShowInPersonalSpace() throws Exception {
        signIn("17");
        UserPrefs.setIsPersonalSpace(true);
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(
                group("g-msglist-4", "Family", "Dinner at seven", "2026-12-01 12:00:00")), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        View root = home.getWindow().getDecorView();

        settle(root, "Dinner at seven", true);
        assertTrue(shows(root, "Family"));
        assertTrue(shows(root, "Dinner at seven"));
    }
}
