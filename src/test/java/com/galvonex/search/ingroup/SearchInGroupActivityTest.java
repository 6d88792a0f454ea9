package com.galvonex.search.ingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.ShownTexts.rowShowing;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.group.select.SelectOneGroupMemberActivity;
import com.galvonex.im.client.IMClient;
import com.ocrm.im.LocalBackend;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Searching a group's chat records: the in-group search screen opened through its route for a
 * stored group, a word typed, and the group's messages that hold the word listed with their
 * senders from the user's database; or a member picked from its quick "by member" entry, and that
 * member's messages listed. The screen searches on the server only
 * (SearchGroupChatRecordRequest); the backend here is on this machine, on a free port the open
 * endpoint setting points at, and keeps the group's messages as the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInGroupActivityTest {

    private static final String SEARCH_PATH = "/xuntong/ecLite/convers/v2/text/searchInGroup";
    private static final String GROUP_NAME = "Launch team";

    /** The group's messages as the backend keeps them. */
    private final List<RecMessageItem> kept = new ArrayList<>();
    private String groupId;
    private LocalBackend backend;
    private ActivityController<SearchInGroupActivity> screen;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? searchAnswer(body) : null);
    }

    /** The kept messages of the asked group (and sender, if asked) whose text holds the asked word, newest first. */
    private String searchAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            String word = asked.getString("word").toLowerCase(Locale.ROOT);
            String sender = asked.optString("senderId");
            JSONArray list = new JSONArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                RecMessageItem message = kept.get(i);
                // A search by sender alone sends this word for "any text".
                if (groupId.equals(asked.getString("groupId"))
                        && (sender.isEmpty() || sender.equals(message.fromUserId))
                        && (word.equals("all#teg#by#sender") || message.content.toLowerCase(Locale.ROOT).contains(word))) {
                    list.put(new JSONObject()
                            .put("message", new JSONObject()
                                    .put("msgId", message.msgId)
                                    .put("sendTime", message.sendTime)
                                    .put("content", message.content)
                                    .put("fromUserId", message.fromUserId)
                                    .put("msgType", message.msgType))
                            .put("group", new JSONObject()
                                    .put("groupId", groupId)
                                    .put("groupName", GROUP_NAME)));
                }
            }
            JSONObject data = new JSONObject().put("count", list.length()).put("hasMore", false).put("list", list);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        backend.close();
        // The screen's server requests and their parsing (which reads the senders) end before the
        // databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.search.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private RecMessageItem message(String msgId, String sendTime, String fromUserId, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.sendTime = sendTime;
        item.content = content;
        item.fromUserId = fromUserId;
        item.msgType = 2;
        kept.add(item);
        return item;
    }

    /** The texts of each row the list shows. */
    private static List<List<String>> shownRows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Signed in as user n, with two colleagues (pn1, pn2) stored as the members of group team-n and
     * three of its messages (m n1..n3) stored, the group's search opened through its route, as
     * SearchModuleRouter builds it.
     */
    private SearchInGroupActivity openSearch(int n) throws Exception {
        return openSearch(n, null, null, false);
    }

    /** The same, opened as a double tap on a member's message in the chat opens it: searching that member's messages. */
    private SearchInGroupActivity openSearch(int n, String senderId, String name, boolean fromChatDoubleAction) throws Exception {
        Me.get().id = "u" + n;
        Me.get().openId = "o" + n;
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p" + n + "1", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p" + n + "2", "Jon Ferris"));
        groupId = "team-" + n;
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = GROUP_NAME;
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p" + n + "1", "o" + n + "1", ""));
        stored.newParticipantIds.add(new ComUserIds("p" + n + "2", "o" + n + "2", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        MsgCacheItem.insertOrUpdate(null, groupId, message("m" + n + "1", "2026-12-01 09:00:00", "p" + n + "1", "The launch plan is ready"), true);
        MsgCacheItem.insertOrUpdate(null, groupId, message("m" + n + "2", "2026-12-01 09:05:00", "p" + n + "2", "Lunch at noon?"), true);
        MsgCacheItem.insertOrUpdate(null, groupId, message("m" + n + "3", "2026-12-01 09:10:00", "p" + n + "2", "Plan review tomorrow"), true);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupMemberSearch(from, groupId, senderId, name, false, fromChatDoubleAction);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SearchInGroupActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(SearchInGroupActivity.class, open).setup();
        idle(400);
        return screen.get();
    }

    /** The view of the search's chat-records tab. */
    private static View recordsTab(SearchInGroupActivity search) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchInGroupChatFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no chat-records tab");
    }

    /** Lets the main thread run until the list shows at least the count of rows (the answer comes back to it). */
    private static void awaitRows(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getVisibility() != View.VISIBLE || list.getCount() < count); i++) {
            idle(100);
        }
    }

    @Test
    public void aTypedWordListsTheGroupsMessagesThatHoldIt() throws Exception {
        SearchInGroupActivity search = openSearch(13);

        EditText box = search.findViewById(R.id.search_in_group_et);
        box.setText("plan");
        ListView list = recordsTab(search).findViewById(R.id.search_listview);
        // The search starts once typing rests (500 ms).
        awaitRows(list, 2);

        String asked = backend.request(SEARCH_PATH);
        assertNotNull("the search reached the backend", asked);
        JSONObject sent = new JSONObject(asked);
        assertEquals("plan", sent.getString("word"));
        assertEquals(groupId, sent.getString("groupId"));

        assertTrue(list.isShown());
        List<List<String>> rows = shownRows(list);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Plan review tomorrow"));
        assertTrue(rows.toString(), rows.get(0).contains("Jon Ferris"));
        assertTrue(rows.toString(), rows.get(1).contains("The launch plan is ready"));
        assertTrue(rows.toString(), rows.get(1).contains("Mira Holt"));
        assertFalse(rows.toString(), rows.toString().contains("Lunch at noon?"));
    }

    @Test
    public void aMemberPickedFromTheQuickEntryListsTheirMessages() throws Exception {
        SearchInGroupActivity search = openSearch(1171);

        // The quick "by member" entry opens the group's member picker through its route.
        assertTrue(search.findViewById(R.id.search_in_group_quick_layout).isShown());
        search.findViewById(R.id.search_type_group_mem_chat).performClick();
        Intent pick = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(SelectOneGroupMemberActivity.class.getName(), pick.getComponent().getClassName());
        SelectOneGroupMemberActivity picker = Robolectric.buildActivity(SelectOneGroupMemberActivity.class, pick).setup().get();
        ViewGroup members = picker.findViewById(R.id.act_group_member_rv);
        awaitText(members, "Jon Ferris");
        rowShowing(members, "Jon Ferris").performClick();
        assertTrue(picker.isFinishing());

        // The picked member's messages are asked of the backend and listed, under the member's name.
        ListView list = recordsTab(search).findViewById(R.id.search_listview);
        awaitRows(list, 2);
        JSONObject sent = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals("p11712", sent.getString("senderId"));
        assertFalse(search.findViewById(R.id.search_in_group_quick_layout).isShown());
        List<List<String>> rows = shownRows(list);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Plan review tomorrow"));
        assertTrue(rows.toString(), rows.get(1).contains("Lunch at noon?"));
        assertFalse(rows.toString(), rows.toString().contains("The launch plan is ready"));
        // The sender filter of the records tab names the picked member.
        TextView sender = recordsTab(search).findViewById(R.id.search_filter_condition_tag2);
        assertTrue(sender.isShown());
        assertEquals("Jon Ferris", sender.getText().toString());
    }

    @Test
    public void aTabChosenAfterADoubleTapOpenStaysChosenOnReturn() throws Exception {
        SearchInGroupActivity search = openSearch(1172, "p11722", "Jon Ferris", true);
        ViewPager pager = search.findViewById(R.id.search_in_group_vp);
        CommonTabLayout tabs = search.findViewById(R.id.search_in_group_tab);
        assertEquals(0, pager.getCurrentItem());

        // The user taps the file tab, opens another screen from it and comes back.
        tabs.getTitleView(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        screen.pause().stop();
        idle(200);
        screen.restart().start().resume();
        idle(200);

        assertEquals("the file tab stays shown", 1, pager.getCurrentItem());
        assertEquals("the file tab stays selected", 1, tabs.getCurrentTab());
    }
}
