package com.galvonex.ui.activity.announcement;

import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.view.TitleBar;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group's announcements: the list opened from the group's settings as they open it, its
 * announcements asked of the backend (a socket on this machine, on a free port the app's open
 * endpoint is pointed at) and shown, a row opening its detail; a group manager publishes a new one from the list, which the
 * backend is sent and the list then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest {

    private static final String LIST_PATH = "/groupassist/notice/list";
    private static final String CREATE_PATH = "/groupassist/notice/create";

    /** The group's announcements as the backend holds them, newest first. */
    private final JSONArray notices = new JSONArray();
    private LocalBackend backend;

    /** The backend: lists the held announcements and adds a created one to them. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                synchronized (notices) {
                    if (LIST_PATH.equals(path)) {
                        return new JSONObject().put("success", true).put("data", new JSONArray(notices.toString())).toString();
                    }
                    if (CREATE_PATH.equals(path)) {
                        JSONObject created = new JSONObject(body);
                        List<Object> before = new ArrayList<>();
                        for (int i = 0; i < notices.length(); i++) {
                            before.add(notices.get(i));
                        }
                        notices.put(0, notice("n18-" + (before.size() + 1), created.getString("title"),
                                created.getString("content"), 1765870000000L));
                        for (int i = 0; i < before.size(); i++) {
                            notices.put(i + 1, before.get(i));
                        }
                        return new JSONObject().put("success", true).toString();
                    }
                    return null;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.networksdk.",
                "com.galvonex.ui.activity.announcement.", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static JSONObject notice(String id, String title, String content, long time) throws Exception {
        return new JSONObject().put("noticeId", id).put("title", title).put("content", content)
                .put("creator", "Mira Holt").put("createTime", time).put("updateTime", time).put("toped", false);
    }

    private static List<String> shownTexts(Activity activity) {
        return laidOutTexts(activity.getWindow().getDecorView());
    }

    /**
     * A stored group whose manager is the user, its chat opened and its settings opened from it,
     * and the announcement bar of the settings tapped; returns the list screen it starts.
     */
    private AnnouncementListActivity openListFromGroupSettings(String groupId) throws Exception {
        Me.get().id = "u18";
        Me.get().openId = "o18";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p181", "Mira Holt"));
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = "Release team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.managerIds = "[\"u18\"]";
        stored.newParticipantIds.add(new ComUserIds("p181", "o181", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat(groupId, "m181").get();
        await(() -> shownTexts(setting).contains("Release team"));

        setting.findViewById(R.id.announ_title_bar).performClick();
        Intent open = Shadows.shadowOf(setting).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(AnnouncementListActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AnnouncementListActivity.class, open).setup().get();
    }

    @Test
    public void theGroupsAnnouncementsShowInTheList() throws Exception {
        notices.put(notice("n181", "Office move", "We move on Monday", 1765800000000L));
        notices.put(notice("n182", "Release freeze", "No merges after Friday", 1765700000000L));

        AnnouncementListActivity list = openListFromGroupSettings("ann-181");
        await(() -> shownTexts(list).contains("No merges after Friday"));
        List<String> texts = shownTexts(list);

        JSONObject asked = new JSONObject(backend.request(LIST_PATH));
        assertEquals("ann-181", asked.getString("groupId"));
        assertEquals(1, asked.getInt("page"));
        assertTrue(texts.toString(), texts.contains("Office move"));
        assertTrue(texts.toString(), texts.contains("We move on Monday"));
        assertTrue(texts.toString(), texts.contains("Release freeze"));
        assertTrue(texts.toString(), texts.contains("No merges after Friday"));

        // A row tapped opens that announcement's detail.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.getChildAt(1).performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AnnouncementDetailActivity.class.getName(), open.getComponent().getClassName());
        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, open).setup().get();
        texts = shownTexts(detail);
        assertTrue(texts.toString(), texts.contains("Release freeze"));
        assertTrue(texts.toString(), texts.contains("No merges after Friday"));
    }

    /** The manager publishes from the empty list: the backend gets title and content, the list shows it. */
    @Test
    public void aPublishedAnnouncementIsSentAndShowsInTheList() throws Exception {
        AnnouncementListActivity list = openListFromGroupSettings("ann-182");
        View create = list.findViewById(R.id.manager_quick_create);
        await(() -> create.isShown());
        assertTrue(create.isShown());

        create.performClick();
        Intent open = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AnnouncementEditActivity.class.getName(), open.getComponent().getClassName());
        AnnouncementEditActivity edit = Robolectric.buildActivity(AnnouncementEditActivity.class, open).setup().get();
        ((EditText) edit.findViewById(R.id.announcement_title)).setText("Team lunch");
        ((EditText) edit.findViewById(R.id.announcement_content)).setText("Thursday at noon");
        ((TitleBar) edit.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        await(() -> edit.isFinishing());

        JSONObject sent = new JSONObject(backend.request(CREATE_PATH));
        assertEquals("ann-182", sent.getString("groupId"));
        assertEquals("Team lunch", sent.getString("title"));
        assertEquals("Thursday at noon", sent.getString("content"));
        assertTrue(edit.isFinishing());

        await(() -> shownTexts(list).contains("Thursday at noon"));
        List<String> texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Team lunch"));
        assertTrue(texts.toString(), texts.contains("Thursday at noon"));
    }
}
