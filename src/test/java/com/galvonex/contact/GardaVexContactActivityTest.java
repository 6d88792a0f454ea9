package com.galvonex.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTContactExtPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.BusProvider;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.StoredPeople;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone-contact screen as the contacts tab opens it: the user's phone contacts that are app
 * users, as the program stores them, are listed under their phone-book name with their phone, in
 * sort-letter order with "#" last, and the index holds their letters in that order; a contact that
 * is not an active user is not listed. Opened with none stored, the screen fills them from the
 * server's match of the user's phone book, and asks next from the time the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class GardaVexContactActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static void addTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible texts of each contact row the list draws (after its header). */
    private static List<List<String>> rows(GardaVexContactActivity screen) {
        ListAdapter adapter = screen.listView.getAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = screen.listView.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            addTexts(adapter.getView(i, null, screen.listView), texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The TaskManager tasks not yet reported on the main thread. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, ?> runningTasks() throws Exception {
        Field running = TaskManager.TaskQueue.class.getDeclaredField("running");
        running.setAccessible(true);
        return (Map<Integer, ?>) running.get(TaskManager.getInstance().getExecutor());
    }

    /** As the contacts tab opens it (XTColleagueFragment.openGardaVexContact), its loads ended. */
    private static GardaVexContactActivity open(boolean untilListed) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GardaVexContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        GardaVexContactActivity screen = Robolectric.buildActivity(GardaVexContactActivity.class, intent).setup().get();
        // The list's loader and the presenter's tasks run in the background; their results reach
        // the main looper.
        for (int i = 0; i < 100 && ((untilListed && screen.cursorAdapter.getCount() == 0) || !runningTasks().isEmpty()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(runningTasks().isEmpty());
        return screen;
    }

    private static final String MATCHED_PATH = "/openaccess/contacts/getcontactextpersonsbyupdatetime";

    @Test
    public void fillsPhoneContactsFromTheServer() throws Exception {
        // A shared storage volume, where the requests' user agent looks for the device id.
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "1301";
        Me.get().openId = "1301-o";
        // A server that refuses to match the phone book: nothing is listed, no time is kept.
        LocalBackend backend = new LocalBackend((path, body) -> null);
        try {
            GardaVexContactActivity screen = open(false);
            BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");
            assertNotNull(backend.request(MATCHED_PATH));
            assertEquals(0, screen.cursorAdapter.getCount());
            assertTrue(TextUtils.isEmpty(UserPrefs.getContactExtFriendUpdateTime()));
            screen.getLoaderManager().destroyLoader(0);
            BusProvider.unregister(screen);
        } finally {
            backend.close();
        }

        backend = new LocalBackend((path, body) -> MATCHED_PATH.equals(path)
                ? "{\"updateTime\":\"2026-12-01 10:00:00\",\"persons\":["
                + "{\"id\":\"1302\",\"name\":\"Li Ming\",\"sortLetter\":\"L\",\"contactName\":\"Ming (school)\","
                + "\"defaultPhone\":\"13800000001\",\"ctFlag\":1,\"contactUserStatus\":\"ACTIVE\"},"
                + "{\"id\":\"1303\",\"name\":\"Wang Fang\",\"sortLetter\":\"W\",\"contactName\":\"Aunt Fang\","
                + "\"defaultPhone\":\"13800000003\",\"ctFlag\":1,\"contactUserStatus\":\"UNACTIVE\"}]}"
                : null);
        try {
            GardaVexContactActivity screen = open(true);
            BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.");

            // Asked from scratch; only the active user is listed, and the next ask starts at the
            // server's time.
            assertNotNull(backend.request(MATCHED_PATH));
            List<List<String>> rows = rows(screen);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("Ming (school)", "13800000001")));
            assertEquals("2026-12-01 10:00:00", UserPrefs.getContactExtFriendUpdateTime());
            screen.getLoaderManager().destroyLoader(0);
            BusProvider.unregister(screen);
        } finally {
            backend.close();
            // A new process has no device id yet: the requests fetched one for their user agent.
            Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
            deviceIds.setAccessible(true);
            deviceIds.set(null, null);
        }
    }

    @Test
    public void listsPhoneContactsThatAreUsers() throws Exception {
        Me.get().id = "cs-u1";
        Me.get().openId = "cs-o1";
        // As the screen's presenter saves a phone contact once the server has matched it to a user.
        XTContactExtPersonDataHelper store = XTContactExtPersonDataHelper.getInstance();
        store.savePerson(StoredPeople.phoneContact("cs-p1", "8 Ball", "#", "Eight", "13800000002", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("cs-p2", "Li Ming", "L", "Ming (school)", "13800000001", "ACTIVE"));
        store.savePerson(StoredPeople.phoneContact("cs-p3", "Wang Fang", "W", "Aunt Fang", "13800000003", "UNACTIVE"));

        // As the contacts tab opens it (XTColleagueFragment.openGardaVexContact).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GardaVexContactActivity.class);
        intent.putExtra("intent_from_extfriend_activity", true);
        intent.putExtra("intent_is_selected_model", false);
        GardaVexContactActivity screen = Robolectric.buildActivity(GardaVexContactActivity.class, intent).setup().get();

        // The list's loader and the presenter's tasks run in the background; their results reach
        // the main looper.
        for (int i = 0; i < 100 && (screen.cursorAdapter.getCount() == 0 || !runningTasks().isEmpty()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(runningTasks().isEmpty());

        List<List<String>> rows = rows(screen);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(List.of("Ming (school)", "13800000001")));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(List.of("Eight", "13800000002")));
        assertArrayEquals(new Object[]{"L", "#"}, screen.cursorAdapter.getSections());

        // What the screen's end releases: the list's cursor and its bus registration.
        screen.getLoaderManager().destroyLoader(0);
        BusProvider.unregister(screen);
    }
}
