package com.galvonex.todonoticenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TodoListOperation;
import com.galvonex.biz.todo.R;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.TapGuard;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowStatFs;

/**
 * The to-do notices of one type: the screen opened as a light app's "todoList" bridge call opens
 * it, its notices asked of the backend (a socket on this machine that pages the notices it holds
 * from the request), shown a page at a time, and a tapped notice opened in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeActivityTest {

    /**
     * This is the only path the handler answers; for any other path it returns null.
     */
    private static final String LIST_PATH = "/newtodo/mobile/v1/listByTodoType";

    /**
     * A new backend is made in startBackend for each test and closed in endProcess.
     */
    private LocalBackend backend;

    /** The backend's notices: twelve notifications (type 0) and one approval (type 1). */
    private static JSONArray held() throws Exception {
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 12; i++) {
            all.put(new JSONObject().put("todoType", 0).put("todosourceid", "n47-" + i).put("appid", "5001")
                    .put("title", "Notice " + i).put("content", "Read the minutes of week " + i)
                    .put("url", "https://todo.example/notice/" + i).put("read", 0).put("deal", 0)
                    .put("createdate", "2026-12-0" + (i % 9 + 1) + " 09:00:00"));
        }
        // This is the only type 1 notice, so a type 0 page that contains "Leave request" means the
        // type filter failed.
        all.put(new JSONObject().put("todoType", 1).put("todosourceid", "a47-1").put("appid", "5002")
                .put("title", "Leave request").put("content", "Two days off").put("url", "https://todo.example/approval/1"));
        return all;
    }

    /** Answers a list request with the held notices of its type, pageSize of them after todoSourceId. */
    private static String listAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            String from = asked.optString("todoSourceId", "");
            JSONArray page = new JSONArray();
            JSONArray all = held();
            // For the first page, collecting starts at the first notice of the asked type.
            boolean started = from.isEmpty();
            int left = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject notice = all.getJSONObject(i);
                if (notice.getInt("todoType") != asked.getInt("todoType")) {
                    continue;
                }
                if (!started) {
                    // The notice whose id matches only switches collecting on and is not itself
                    // added, so a page starts right after it. If no notice matches, the page stays
                    // empty and more is 0.
                    started = from.equals(notice.getString("todosourceid"));
                } else if (page.length() < asked.getInt("pageSize")) {
                    page.put(notice);
                } else {
                    left++;
                }
            }
            return new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("more", left > 0 ? 1 : 0).put("list", page)).toString();
        } catch (Exception e) {
            // Wraps JSON failures in an unchecked exception, because listAnswer declares none.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws Exception {
        // Forgets any tap from an earlier test, so the double-tap guard does not ignore this
        // test's first tap.
        TapGuard.forgetLastTap();
        backend = new LocalBackend((path, body) -> LIST_PATH.equals(path) ? listAnswer(body) : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Waits up to 10000 ms for work under these packages so that a late request or database
        // write ends before the backend and the databases close below.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.melvenix.android.todo.", "com.galvonex.web.");
        // Runs callbacks still queued on the main thread while the objects they use still exist.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        // Drops the store singleton so the next test starts with a fresh one.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        TapGuard.forgetLastTap();
    }

    @Test
    public void theBridgeCallOpensTheTypesNoticesAndATappedNoticeOpensItsPage() throws Exception {
        Me.get().id = "u47";
        Me.get().openId = "o47";
        // Registers storage figures for the data directory: 4000 blocks in all, 2000 free and 2000
        // available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Grants the network permissions so the app's permission checks for internet and network
        // state pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        // A light app's page asks for its notifications: todoList({todoType: 0}).
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new TodoListOperation(page).handle("xuntong:biz:todoList:" + URLEncoder.encode("{\"todoType\":0}", "UTF-8"),
                "todoList", "1", false);
        // The operation starts the screen from the page, so the intent is taken from the page's
        // started activities.
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(TodoNoticeActivity.class.getName(), open.getComponent().getClassName());

        // The screen is built from the captured intent, so it receives the extras the bridge call
        // put there.
        TodoNoticeActivity todo = Robolectric.buildActivity(TodoNoticeActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) todo.getTodoMainFg().getView();
        assertNotNull(list);
        List<String> texts = awaitText(list, "Notice 1");

        JSONObject asked = new JSONObject(backend.request(LIST_PATH));
        assertEquals(0, asked.getInt("todoType"));
        assertTrue(texts.toString(), texts.contains("Read the minutes of week 1"));
        assertFalse(texts.toString(), texts.contains("Leave request"));
        // The first page reaches the list's end, so the next one is asked from its last notice.
        texts = awaitText(list, "Notice 12");
        assertTrue(texts.toString(), texts.contains("Notice 12"));
        // The second request continues after n47-10, which shows that the first page held ten
        // notices.
        assertEquals("n47-10", new JSONObject(backend.request(LIST_PATH)).getString("todoSourceId"));
        // Twelve rows: ten from the first page and two from the second, with the type 1 notice
        // filtered out.
        assertEquals(12, list.getCount());

        // A device has been up longer than the half second of the web screen's double-tap guard.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The user taps the third notice.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent web = null;
        long end = System.currentTimeMillis() + 5000;
        // The web screen may start only after background work posts back to the main thread. So
        // this loop drains the main looper every 20 ms for up to 5 s until an intent appears.
        while (web == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            web = Shadows.shadowOf(todo).getNextStartedActivity();
        }
        assertNotNull(web);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen's URL and title travel in the "WebParams" extra.
        WebParams params = (WebParams) web.getSerializableExtra("WebParams");
        assertEquals("https://todo.example/notice/3", params.getUrlParams());
        assertEquals("Notice 3", params.getTitle());
    }

    @Test
    public void aRotatedScreenKeepsOneNoticeList() throws Exception {
        Me.get().id = "u48";
        Me.get().openId = "o48";
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new TodoListOperation(page).handle("xuntong:biz:todoList:" + URLEncoder.encode("{\"todoType\":0}", "UTF-8"),
                "todoList", "1", false);
        ActivityController<TodoNoticeActivity> screen =
                Robolectric.buildActivity(TodoNoticeActivity.class, Shadows.shadowOf(page).getNextStartedActivity()).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        awaitText((ListView) screen.get().getTodoMainFg().getView(), "Notice 1");

        // The user turns the device: the screen is built again from its saved state.
        screen.recreate();
        // Runs the work queued by the rebuilt screen before its fragments are counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TodoNoticeActivity todo = screen.get();
        List<Fragment> lists = new ArrayList<>();
        for (Fragment fragment : todo.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the list container are counted. A list restored from saved
            // state plus a new one added on create would make two.
            if (fragment.getId() == R.id.fl_fg) {
                lists.add(fragment);
            }
        }
        assertEquals(lists.toString(), 1, lists.size());
        assertTrue(lists.get(0) instanceof TodoNoticeContainerFragment);
        // The screen's getter must return the one fragment in the container, not a second one
        // detached from it.
        assertSame(lists.get(0), todo.getTodoMainFg());
    }
}
