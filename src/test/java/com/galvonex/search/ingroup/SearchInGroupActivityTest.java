package com.galvonex.search.ingroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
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
 * senders from the user's database. The screen searches on the server only
 * (SearchGroupChatRecordRequest); the backend here is on this machine, on a free port the open
 * endpoint setting points at, and keeps the group's messages as the server does.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInGroupActivityTest {

    private static final String SEARCH_PATH = "/xuntong/ecLite/convers/v2/text/searchInGroup";
    private static final String GROUP_ID = "team-13";
    private static final String GROUP_NAME = "Launch team";

    /** The group's messages as the backend keeps them. */
    private final List<RecMessageItem> kept = new ArrayList<>();
    private LocalBackend backend;
    private ActivityController<SearchInGroupActivity> screen;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? searchAnswer(body) : null);
    }

    /** The kept messages of the asked group whose text holds the asked word, newest first. */
    private String searchAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            String word = asked.getString("word").toLowerCase(Locale.ROOT);
            JSONArray list = new JSONArray();
            for (int i = kept.size() - 1; i >= 0; i--) {
                RecMessageItem message = kept.get(i);
                if (GROUP_ID.equals(asked.getString("groupId"))
                        && message.content.toLowerCase(Locale.ROOT).contains(word)) {
                    list.put(new JSONObject()
                            .put("message", new JSONObject()
                                    .put("msgId", message.msgId)
                                    .put("sendTime", message.sendTime)
                                    .put("content", message.content)
                                    .put("fromUserId", message.fromUserId)
                                    .put("msgType", message.msgType))
                            .put("group", new JSONObject()
                                    .put("groupId", GROUP_ID)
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

    @Test
    public void aTypedWordListsTheGroupsMessagesThatHoldIt() throws Exception {
        Me.get().id = "u13";
        Me.get().openId = "o13";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p131", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p132", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = GROUP_ID;
        stored.groupName = GROUP_NAME;
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p131", "o131", ""));
        stored.newParticipantIds.add(new ComUserIds("p132", "o132", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        MsgCacheItem.insertOrUpdate(null, GROUP_ID, message("m131", "2026-12-01 09:00:00", "p131", "The launch plan is ready"), true);
        MsgCacheItem.insertOrUpdate(null, GROUP_ID, message("m132", "2026-12-01 09:05:00", "p132", "Lunch at noon?"), true);
        MsgCacheItem.insertOrUpdate(null, GROUP_ID, message("m133", "2026-12-01 09:10:00", "p132", "Plan review tomorrow"), true);

        // The group's search opens through its route, as SearchModuleRouter builds it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupMemberSearch(from, GROUP_ID, null, null, false, false);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(SearchInGroupActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(SearchInGroupActivity.class, open).setup();
        SearchInGroupActivity search = screen.get();
        idle(400);

        EditText box = search.findViewById(R.id.search_in_group_et);
        box.setText("plan");
        SearchInGroupChatFragment records = null;
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchInGroupChatFragment) {
                records = (SearchInGroupChatFragment) fragment;
            }
        }
        assertNotNull("the chat-records tab", records);
        ListView list = records.getView().findViewById(R.id.search_listview);
        // The search starts once typing rests (500 ms); the answer comes back to the main thread.
        for (int i = 0; i < 100 && (list.getVisibility() != View.VISIBLE || list.getCount() < 2); i++) {
            idle(100);
        }

        String asked = backend.request(SEARCH_PATH);
        assertNotNull("the search reached the backend", asked);
        JSONObject sent = new JSONObject(asked);
        assertEquals("plan", sent.getString("word"));
        assertEquals(GROUP_ID, sent.getString("groupId"));

        assertTrue(list.isShown());
        List<List<String>> rows = shownRows(list);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Plan review tomorrow"));
        assertTrue(rows.toString(), rows.get(0).contains("Jon Ferris"));
        assertTrue(rows.toString(), rows.get(1).contains("The launch plan is ready"));
        assertTrue(rows.toString(), rows.get(1).contains("Mira Holt"));
        assertFalse(rows.toString(), rows.toString().contains("Lunch at noon?"));
    }
}
