/*
 * Robolectric tests drive the classify set screen end to end. Each test stores a group, fetches
 * the user's classifies through the app's own fetch, opens the group's settings and taps its
 * classify row. The set screen is then built from the intent that tap started. A local backend
 * answers the list and set requests and records each body, so the tests can check both what was
 * sent and the group's stored classify afterwards. Teardown runs in a fixed order: background work
 * is awaited and the main looper drained before the backend and the databases close under it.
 */
package com.galvonex.ui.activity;

import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.screenTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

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

/**
 * A chat put into a classify (folder of chats) from its group settings: the set screen lists the
 * user's stored classifies with the group's own one checked; the choice is sent to the backend (a
 * socket on this machine) and the group's stored classify then holds it. Clearing takes the chat
 * out of its classify.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassifySetActivityTest {

    /**
     * The list path is answered in every test; the set path's recorded body is read back after a
     * confirm.
     */
    private static final String LIST_PATH = "/groupassist/classify/listClassify";
    private static final String SET_PATH = "/groupassist/classify/setGroupClassify_v2";

    private LocalBackend backend;
    /** The group settings the set screen was opened from, and the intent it was opened with. */
    private ActivityController<GroupSettingActivity> settings;
    /**
     * Kept so the settings screen can be handed the set screen's result against the same intent
     * that started it.
     */
    private Intent opened;

    @Before
    public void startBackend() throws Exception {
        // Two classifies, Clients holding one chat and Suppliers none, so each test starts with
        // its count tip at 1 for a group in Clients.
        backend = new LocalBackend((path, body) -> {
            try {
                if (LIST_PATH.equals(path)) {
                    JSONArray list = new JSONArray()
                            .put(new JSONObject().put("classifyId", "c93-1").put("classifyName", "Clients").put("count", 1))
                            .put(new JSONObject().put("classifyId", "c93-2").put("classifyName", "Suppliers").put("count", 0));
                    // The envelope the fetch reads: a success flag and the classifies under
                    // data.list.
                    return new JSONObject().put("success", true).put("data", new JSONObject().put("list", list)).toString();
                }
                if (SET_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject()).toString();
                }
                // Any other path gets no answer body from this handler.
                return null;
            } catch (Exception e) {
                // JSONObject.put declares the checked JSONException, which this lambda cannot
                // throw, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.ui.activity.",
                "com.galvonex.im.group.", "com.dornemex.eas.eclite.", "com.melvenix.android.dao.");
        // Callbacks posted by the finished work run now, so none of them runs after the store and
        // databases close below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The Application registers the IM client on the default EventBus in each test's process,
        // and EventBus refuses a second registration of the same subscriber.
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The store and both databases are dropped so the next test opens them anew for its own
        // user.
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * The user's classifies fetched and stored as the home's start does, a group in the given
     * classify, and the set screen opened from that group's settings by its classify row.
     */
    private GroupClassifySetActivity openFromGroupSettings(String classifyId) throws Exception {
        Me.get().id = "u93";
        Me.get().openId = "o93";
        ShadowEnvironment.addExternalDir("sdcard");
        // As a sign-in does before the home opens, the person tables are brought up to date when
        // they need it.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        Group stored = new Group();
        stored.groupId = "g931";
        stored.groupName = "Harbour project";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // The set screen checks the row whose id equals this one.
        stored.classifyId = classifyId;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
        // The fetch finishes later, so the await holds the test until both classifies are stored
        // for the set screen to read.
        GroupClassifyManager.fetchClassifyTypeList(0L);
        await(() -> ClassifyTypeDataHelper.getInstance().getClassifyList().size() == 2);

        settings = GroupSettings.openFromChat("g931", "m931");
        GroupSettingActivity setting = settings.get();
        // The group's name shown means the settings screen has loaded the stored group.
        await(() -> screenTexts(setting).contains("Harbour project"));

        setting.findViewById(R.id.group_classify).performClick();
        // Under Robolectric the click only records the intent, so the set screen is built from it
        // by hand on the next lines.
        opened = Shadows.shadowOf(setting).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(GroupClassifySetActivity.class.getName(), opened.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the settings screen's own
        // intent.
        GroupClassifySetActivity set = Robolectric.buildActivity(GroupClassifySetActivity.class, opened).setup().get();
        // Suppliers is the second row, so seeing its text means the whole stored list has been
        // shown.
        await(() -> screenTexts(set).contains("Suppliers"));
        return set;
    }

    /** The row of the adapter position, laid out. */
    private static View row(Activity activity, int position) {
        // The decor view is laid out first, because a RecyclerView that has not been laid out has
        // no view holder for any position.
        laidOutTexts(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void theChatIsMovedToTheChosenClassify() throws Exception {
        GroupClassifySetActivity set = openFromGroupSettings("c93-1");
        List<String> texts = screenTexts(set);
        assertTrue(texts.toString(), texts.contains("Clients"));
        // The tip formatted with 1 counts the one checked classify, Clients, which the stored
        // group named.
        assertTrue(texts.toString(), texts.contains(set.getString(R.string.setting_group_classify_set_count_tip, 1)));

        // "Suppliers" chosen, "Clients" left, and confirmed.
        row(set, 1).performClick();
        row(set, 0).performClick();
        set.findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        // The screen finishes after the set request is answered, not on the click itself, hence
        // the await.
        await(set::isFinishing);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(set).getResultCode());

        // The body lists each change: Suppliers with operation 1 as the added one first, then
        // Clients with operation 0 as the removed one.
        JSONArray sent = new JSONObject(backend.request(SET_PATH)).getJSONArray("list");
        assertEquals(2, sent.length());
        assertEquals("c93-2", sent.getJSONObject(0).getString("id"));
        assertEquals("g931", sent.getJSONObject(0).getString("groupId"));
        assertEquals("1", sent.getJSONObject(0).getString("operation"));
        assertEquals("c93-1", sent.getJSONObject(1).getString("id"));
        assertEquals("0", sent.getJSONObject(1).getString("operation"));
        // The stored group now names Suppliers, which the settings screen reads when it redraws.
        assertEquals("c93-2", Cache.loadGroupById("g931").classifyId);

        // Back in the group settings, its classify row names the new classify.
        GroupSettingActivity setting = settings.get();
        // Delivers the set screen's result as the framework would on return; pausing and resuming
        // then lets the settings screen redraw its classify row.
        Shadows.shadowOf(setting).receiveResult(opened, Shadows.shadowOf(set).getResultCode(),
                Shadows.shadowOf(set).getResultIntent());
        settings.pause().resume();
        await(() -> screenTexts(setting).contains("Suppliers"));
        texts = screenTexts(setting);
        assertTrue(texts.toString(), texts.contains("Suppliers"));
        assertFalse(texts.toString(), texts.contains("Clients"));
    }

    @Test
    public void clearingTakesTheChatOutOfItsClassify() throws Exception {
        GroupClassifySetActivity set = openFromGroupSettings("c93-1");

        // The right title-bar button clears every check, so the count tip drops to 0 before
        // anything is sent.
        set.findViewById(R.id.btn_right).performClick();
        assertTrue(screenTexts(set).contains(set.getString(R.string.setting_group_classify_set_count_tip, 0)));
        set.findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        await(set::isFinishing);
        assertTrue(set.isFinishing());

        // Only the removal of Clients is sent, since nothing was added.
        JSONArray sent = new JSONObject(backend.request(SET_PATH)).getJSONArray("list");
        assertEquals(1, sent.length());
        assertEquals("c93-1", sent.getJSONObject(0).getString("id"));
        assertEquals("0", sent.getJSONObject(0).getString("operation"));
        // The stored group no longer names any classify.
        assertEquals("", Cache.loadGroupById("g931").classifyId);
    }

    /** A chat in "Suppliers" (c93-12) alone: "Clients" (c93-1), whose id begins that one, is not checked. */
    @Test
    public void aClassifyWhoseIdBeginsTheChatsOneIsNotChecked() throws Exception {
        // A backend whose first id, c93-1, is the start of the chat's c93-12; it answers only the
        // list path, as nothing is confirmed here.
        backend.close();
        backend = new LocalBackend((path, body) -> {
            try {
                JSONArray list = new JSONArray()
                        .put(new JSONObject().put("classifyId", "c93-1").put("classifyName", "Clients").put("count", 0))
                        .put(new JSONObject().put("classifyId", "c93-12").put("classifyName", "Suppliers").put("count", 1));
                return LIST_PATH.equals(path) ? new JSONObject().put("success", true)
                        .put("data", new JSONObject().put("list", list)).toString() : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        GroupClassifySetActivity set = openFromGroupSettings("c93-12");

        // The tip reads 1: a check that matched ids by their start would also check Clients and
        // read 2.
        assertTrue(screenTexts(set).toString(),
                screenTexts(set).contains(set.getString(R.string.setting_group_classify_set_count_tip, 1)));
        ImageView clients = row(set, 0).findViewById(R.id.iv_checkbox);
        // The checkbox's drawable is compared by the resource it was created from, the unchecked
        // one.
        assertEquals(R.drawable.common_select_uncheck, Shadows.shadowOf(clients.getDrawable()).getCreatedFromResId());
    }
}
