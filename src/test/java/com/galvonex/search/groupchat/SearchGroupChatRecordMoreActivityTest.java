/*
 * Checks that tapping a person's chat-records search result opens
 * SearchGroupChatRecordMoreActivity, which asks the local backend for the groups where that
 * sender's messages hold the keyword and lists them. The before method fills the kept map and
 * starts a LocalBackend that answers only SEARCH_PATH, through searchAnswer. The test builds a
 * one-row SearchAdapter, clicks that row through SearchItemClickListener and starts the page from
 * the captured intent. It then polls the main looper until the list fills, and checks both the
 * request body and the rows shown.
 */
package com.galvonex.search.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.SearchAdapter;
import com.ocrm.im.LocalBackend;
import com.galvonex.search.SearchItemClickListener;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * More chat records: a search result of a person's chat records tapped (type 230) opens the
 * record list page, which lists the groups in which that person's messages hold the word, as the
 * server finds them (SearchChatRecordRequest; the backend here is on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGroupChatRecordMoreActivityTest {

    private static final String SEARCH_PATH = "/xuntong/ecLite/convers/text/searchByGroup";

    /** Each group's messages as the backend keeps them: group id → {group name, [sender, text]...}. */
    private final Map<String, String[][]> kept = new LinkedHashMap<>();
    private LocalBackend backend;
    private ActivityController<SearchGroupChatRecordMoreActivity> page;

    @Before
    public void startBackend() throws Exception {
        // The first array of each group holds only the group's name, so searchAnswer's length
        // check skips it; the later arrays are sender and text pairs. The LinkedHashMap keeps this
        // insertion order in the answer.
        kept.put("team-13", new String[][]{{"Launch team"}, {"p131", "The launch plan is ready"},
                {"p132", "Plan review tomorrow"}, {"p131", "Plan B is on the wiki"}});
        kept.put("design-13", new String[][]{{"Design crew"}, {"p131", "Banner plan attached"}});
        kept.put("lunch-13", new String[][]{{"Lunch club"}, {"p131", "Noon at the usual place"}});
        // Any other path gets null from the handler.
        backend = new LocalBackend((path, body) -> SEARCH_PATH.equals(path) ? searchAnswer(body) : null);
    }

    /** The groups in which the asked sender's messages hold the asked word, with their counts. */
    private String searchAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            // Lowercasing both sides with Locale.ROOT makes the match case-insensitive, so "Plan B
            // is on the wiki" holds "plan".
            String word = asked.getString("word").toLowerCase(Locale.ROOT);
            String sender = asked.getJSONObject("extParam").getString("senderId");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[][]> group : kept.entrySet()) {
                int found = 0;
                for (String[] message : group.getValue()) {
                    // For "plan" from p131: team-13 counts 2 (p132's message is not counted),
                    // design-13 counts 1 and lunch-13 counts 0.
                    if (message.length == 2 && message[0].equals(sender)
                            && message[1].toLowerCase(Locale.ROOT).contains(word)) {
                        found++;
                    }
                }
                // Groups with no match are left out, so "Lunch club" never reaches the page.
                if (found > 0) {
                    list.put(new JSONObject()
                            .put("group", new JSONObject()
                                    .put("groupId", group.getKey())
                                    .put("groupName", group.getValue()[0][0]))
                            .put("messageNumFound", found));
                }
            }
            JSONObject data = new JSONObject().put("hasMore", false).put("list", list);
            return new JSONObject().put("success", true).put("data", data).toString();
        } catch (Exception e) {
            // JSON errors are rethrown unchecked from the handler.
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // page stays null if the test failed before building it.
        if (page != null) {
            page.pause().stop().destroy();
        }
        backend.close();
        // Waits for work under these package prefixes to end, so no search or parse still runs
        // when the databases below close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.search.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The texts the list's rows show (the loading footer's too). */
    private static List<String> shownTexts(ListView list) {
        // The page is only set up and not made visible, so nothing lays the list out; measuring
        // and laying it out here makes it create its row views for collectTexts.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        return texts;
    }

    private static void idle(long millis) throws InterruptedException {
        // The real sleep gives the backend and network threads time to run, and idleFor advances
        // the main looper by the same span so its posted and delayed tasks run.
        Thread.sleep(millis);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aPersonsRecordsTappedListTheGroupsWhereTheyHoldTheWord() throws Exception {
        Me.get().id = "u13";
        Me.get().openId = "o13";
        // A search list showing a person's chat records for "plan"; the user taps it.
        Activity results = Robolectric.buildActivity(Activity.class).setup().get();
        SearchParam searched = new SearchParam();
        searched.setKeyWord("plan");
        SearchAdapter adapter = new SearchAdapter(results, searched);
        SearchInfo records = new SearchInfo();
        // The person set below is the sender the page searches for; the check on the request's
        // senderId depends on it.
        records.searchType = 230;
        records.messageNumFound = 3;
        records.person = new PersonDetail();
        records.person.id = "p131";
        records.person.name = "Mira Holt";
        adapter.addItems(Collections.singletonList(records), false);
        // The listener reads the row from the adapter at position 0, so it is passed no parent or
        // view.
        new SearchItemClickListener(results, adapter, searched).onItemClick(null, null, 0, 0);
        Intent open = Shadows.shadowOf(results).getNextStartedActivity();
        assertEquals(SearchGroupChatRecordMoreActivity.class.getName(), open.getComponent().getClassName());

        page = Robolectric.buildActivity(SearchGroupChatRecordMoreActivity.class, open).setup();
        ListView list = page.get().findViewById(R.id.search_listview);
        // Polls at most 100 times, 100 ms each, until the adapter holds the two matching groups.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            idle(100);
        }

        // The body the backend received on the search path, or null if no request reached it.
        String asked = backend.request(SEARCH_PATH);
        assertNotNull("the search reached the backend", asked);
        JSONObject sent = new JSONObject(asked);
        assertEquals("plan", sent.getString("word"));
        assertEquals("p131", sent.getJSONObject("extParam").getString("senderId"));

        assertTrue(list.isShown());
        List<String> texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Launch team"));
        assertTrue(texts.toString(), texts.contains("Design crew"));
        // Lunch club has no message from p131 that holds "plan", so it must not be shown.
        assertTrue(texts.toString(), !texts.contains("Lunch club"));
    }
}
