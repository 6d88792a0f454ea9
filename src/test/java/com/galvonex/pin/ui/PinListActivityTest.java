package com.galvonex.pin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
 * A group's pinned messages: the list opened as the group settings open it, its pins asked of the
 * backend (a socket on this machine, on a free port the app's open endpoint is pointed at), and
 * the pinned text and news article shown in their rows under their sender's name; a message
 * unpinned elsewhere leaves the list when its change is pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class PinListActivityTest {

    private static final String PIN_LIST_PATH = "/xuntong/ecLite/convers/chg/v2/pinList.action";

    private LocalBackend backend;

    /** The backend: answers the pin list with two pinned messages, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> PIN_LIST_PATH.equals(path) ? pinListAnswer() : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screen's requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.pin.", "com.galvonex.networksdk.", "com.bumptech.glide.load.engine.DecodeJob",
                "com.galvonex.im.MessageChangeDataHelper", "com.dornemex.eas.eclite.cache.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The group's pins as the server lists them: a text and a news article, as messages are sent. */
    private static String pinListAnswer() {
        try {
            JSONObject text = new JSONObject()
                    .put("msgId", "m311").put("fromUserId", "p31").put("sendTime", "2026-12-01 09:00:00")
                    .put("content", "Release notes are final").put("msgLen", 0).put("msgType", 2)
                    .put("direction", 0).put("pin", true);
            JSONObject news = new JSONObject()
                    .put("msgId", "m312").put("fromUserId", "p31").put("sendTime", "2026-12-01 09:04:00")
                    .put("content", "Office move").put("msgLen", 0).put("msgType", 6).put("direction", 0)
                    .put("pin", true)
                    .put("param", new JSONObject().put("model", 2).put("list", new JSONArray().put(new JSONObject()
                            .put("title", "Office move").put("date", "12-01").put("text", "We move on Monday")
                            .put("url", "https://news.invalid/move"))).toString());
            return new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("list", new JSONArray().put(text).put(news))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A stored group and its member, and the group's pin list opened as the group settings open it
     * (SettingViewHolder.onRefresh); returns the list once the backend's pins show in it.
     */
    private RecyclerView openPinList() throws Exception {
        Me.get().id = "u31";
        Me.get().openId = "o31";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p31", "Mira Holt"));
        Group stored = new Group();
        stored.groupId = "pin-31";
        stored.groupName = "Release team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p31", "o31p", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PinListActivity.startActivity(from, Cache.loadGroupById("pin-31"));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(PinListActivity.class.getName(), open.getComponent().getClassName());

        PinListActivity pins = Robolectric.buildActivity(PinListActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = pins.findViewById(R.id.pin_recyclerView);
        assertNotNull(list);
        awaitText(list, "We move on Monday");
        return list;
    }

    @Test
    public void theGroupsPinnedMessagesShowInTheList() throws Exception {
        RecyclerView list = openPinList();
        List<String> texts = laidOutTexts(list);

        JSONObject asked = new JSONObject(backend.request(PIN_LIST_PATH));
        assertEquals("pin-31", asked.getString("groupId"));
        assertEquals(10, asked.getInt("count"));
        assertTrue(texts.toString(), texts.contains("Release notes are final"));
        assertTrue(texts.toString(), texts.contains("Office move"));
        assertTrue(texts.toString(), texts.contains("We move on Monday"));
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
    }

    /** A message unpinned elsewhere, pushed to the app, leaves the list; the other pin stays. */
    @Test
    public void aPushedUnpinTakesThatMessageOffTheList() throws Exception {
        RecyclerView list = openPinList();

        JSONObject change = new JSONObject().put("groupId", "pin-31").put("msgId", "m311").put("dataKey", "pin")
                .put("type", "msgChg").put("data", new JSONArray().put(new JSONObject().put("action", "remove")));
        MessageChangeDataHelper.handleOneQuickExprActionDataFlow(new MessageChange(change), "direct push arrive");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = laidOutTexts(list);

        assertFalse(texts.toString(), texts.contains("Release notes are final"));
        assertTrue(texts.toString(), texts.contains("Office move"));
        assertTrue(texts.toString(), texts.contains("We move on Monday"));
    }

    /** A group with no pins shows the no-data view; pins a later load brings show in the list again. */
    @Test
    public void pinsOfALaterLoadShowAfterAnEmptyList() throws Exception {
        backend.close();
        AtomicInteger asked = new AtomicInteger();
        backend = new LocalBackend((path, body) -> !PIN_LIST_PATH.equals(path) ? null
                : asked.incrementAndGet() == 1 ? "{\"success\":true,\"data\":{\"list\":[]}}" : pinListAnswer());
        Me.get().id = "u31";
        ShadowEnvironment.addExternalDir("sdcard");
        Group group = new Group();
        group.groupId = "pin-31";
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PinListActivity.startActivity(from, group);
        PinListActivity pins = Robolectric.buildActivity(PinListActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = pins.findViewById(R.id.pin_recyclerView);
        BackgroundWork.awaitAnswer(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pins.findViewById(R.id.common_nodata_view).getVisibility());

        pins.obtainAndObserverViewModel().loadPinList(null);
        List<String> texts = awaitText(list, "We move on Monday");

        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(texts.toString(), texts.contains("Release notes are final"));
    }
}
