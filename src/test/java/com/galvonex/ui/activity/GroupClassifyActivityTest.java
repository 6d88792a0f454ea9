/*
 * Runs the group classify flow against a LocalBackend whose answers come from one shared
 * JSONArray: listing returns a copy of it, adding appends a classify with the next id and the
 * posted name, and the set call only acknowledges. The test stores two groups and two classifies,
 * has GroupClassifyManager fetch them into ClassifyTypeDataHelper, then opens
 * GroupClassifyActivity by scheme, adds a third classify, opens it in GroupClassifyEditActivity
 * and picks a chat in GroupSelectListActivity. Fetches and database reads finish on background
 * threads, so each step waits with await on laid-out texts before it checks anything. At the end
 * the request sent and the group's stored classifyId are both checked.
 */
package com.galvonex.ui.activity;

import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.filter.GroupClassifyManager;
import com.galvonex.im.group.filter.cache.ClassifyTypeDataHelper;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.SchemeUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Group classifies (folders of chats): the user's classifies fetched from the backend (a socket on
 * this machine) as the home does at its start and stored, the classify screen opened through its
 * scheme and listing them; a new classify created from its add dialog, then opened and chats chosen
 * for it in the group picker, which the backend is sent and the groups' stored classify then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassifyActivityTest {

    /**
     * The three paths the backend answers; any other path gets null.
     */
    private static final String LIST_PATH = "/groupassist/classify/listClassify";
    private static final String ADD_PATH = "/groupassist/classify/addClassify";
    private static final String SET_PATH = "/groupassist/classify/setGroupClassify_v2";

    /** The user's classifies as the backend holds them. */
    private final JSONArray classifies = new JSONArray();
    /**
     * Created before each test; endProcess closes it after the network threads end.
     */
    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                // The backend answers on its own thread while the test fills the array, so every
                // read and write of it holds this lock.
                synchronized (classifies) {
                    if (LIST_PATH.equals(path)) {
                        // The list is copied through its string form, so the answer cannot change
                        // after it is built.
                        return new JSONObject().put("success", true)
                                .put("data", new JSONObject().put("list", new JSONArray(classifies.toString()))).toString();
                    }
                    if (ADD_PATH.equals(path)) {
                        // Ids follow the array's length: with c42-1 and c42-2 stored, the first
                        // add makes c42-3, the id the test looks up later. A new classify starts
                        // with a count of 0.
                        JSONObject added = classify("c42-" + (classifies.length() + 1),
                                new JSONObject(body).getString("classifyName"), 0);
                        classifies.put(added);
                        return new JSONObject().put("success", true).put("data", added).toString();
                    }
                    if (SET_PATH.equals(path)) {
                        // The set call is only acknowledged; its body is read back later through
                        // backend.request.
                        return new JSONObject().put("success", true).put("data", new JSONObject()).toString();
                    }
                    return null;
                }
            } catch (Exception e) {
                // JSON errors are rethrown unchecked so the lambda can throw them.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests and database reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "com.galvonex.ui.activity.",
                "com.galvonex.im.group.filter.", "com.dornemex.eas.eclite.", "com.melvenix.android.dao.");
        // The backend closes only after the awaited threads end, and both databases close last so
        // the next test opens fresh ones.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * A classify in the shape the backend sends: its id, its name and its chat count.
     */
    private static JSONObject classify(String id, String name, int count) throws Exception {
        return new JSONObject().put("classifyId", id).put("classifyName", name).put("count", count);
    }

    /**
     * All texts of the activity's window, read through laidOutTexts.
     */
    private static List<String> shownTexts(Activity activity) {
        return laidOutTexts(activity.getWindow().getDecorView());
    }

    /**
     * Writes a multi-person group into the messages database, where the group picker and
     * Cache.loadGroupById find it.
     */
    private static void storeGroup(String groupId, String name) {
        Group stored = new Group();
        stored.groupId = groupId;
        stored.groupName = name;
        stored.groupType = Group.MULTI_GROUP;
        // Bit 17: robots may be added (the group picker lists only such groups, see the notes).
        stored.status = 1 | (1 << 17);
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    /** The row of the adapter position, laid out. */
    private static View row(Activity activity, RecyclerView list, int position) {
        // Called for its layout rather than its result: a RecyclerView has no view holder for a
        // row until it has been laid out, and without this call the lookup below can return null.
        shownTexts(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder, including for position -1, fails here with the position in the message.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void aNewClassifyIsCreatedAndGetsTheChosenChats() throws Exception {
        Me.get().id = "u42";
        Me.get().openId = "o42";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        storeGroup("g421", "Harbour project");
        storeGroup("g422", "Supplier desk");
        // The backend starts with two classifies, Clients with a count of 3 and Suppliers with 0,
        // so the one added later becomes the third entry.
        classifies.put(classify("c42-1", "Clients", 3));
        classifies.put(classify("c42-2", "Suppliers", 0));

        // The home's start fetches the user's classifies and stores them.
        GroupClassifyManager.fetchClassifyTypeList(0L);
        // The fetch runs in the background; await polls until both classifies are in the local
        // helper.
        await(() -> ClassifyTypeDataHelper.getInstance().getClassifyList().size() == 2);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The scheme carries the classify id, name and group id into the intent that starts
        // GroupClassifyActivity.
        SchemeUtil.handleScheme(from, "gardavex://groupclassify?classifyid=c42-1&classifyname=Clients&groupid=g421", null);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(GroupClassifyActivity.class.getName(), open.getComponent().getClassName());
        GroupClassifyActivity list = Robolectric.buildActivity(GroupClassifyActivity.class, open).setup().get();
        // The screen loads its list in the background, so the test waits for Suppliers before both
        // names are checked.
        await(() -> shownTexts(list).contains("Suppliers"));
        List<String> texts = shownTexts(list);
        assertTrue(texts.toString(), texts.contains("Clients"));
        assertTrue(texts.toString(), texts.contains("Suppliers"));

        // A new classify from the add dialog: the backend is sent its name, the list shows it.
        list.findViewById(R.id.add_group_classify).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(com.galvonex.core.foundation.R.id.edit_text)).setText("Partners");
        // The dialog's right button sends the typed name to the add path; the list shows Partners
        // only after the answer returns.
        add.findViewById(com.galvonex.core.foundation.R.id.right_button).performClick();
        await(() -> shownTexts(list).contains("Partners"));
        // backend.request gives the body last posted to a path, here the new classify's name.
        assertEquals("Partners", new JSONObject(backend.request(ADD_PATH)).getString("classifyName"));
        assertTrue(shownTexts(list).toString(), shownTexts(list).contains("Partners"));
        // Stored locally under c42-3, the id the backend gave it.
        GroupClassifyEntity stored = ClassifyTypeDataHelper.getInstance().getClassifyById("c42-3");
        assertNotNull(stored);
        assertEquals("Partners", stored.name);

        // The new classify opened, and a chat chosen for it in the group picker.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Position 2 is the third row, the classify added after the two fetched ones; its content
        // layout opens it for editing.
        row(list, rows, 2).findViewById(R.id.content_layout).performClick();
        open = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(GroupClassifyEditActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the edit screen can be paused and resumed once the picker
        // closes.
        ActivityController<GroupClassifyEditActivity> editing = Robolectric.buildActivity(GroupClassifyEditActivity.class, open).setup();
        GroupClassifyEditActivity edit = editing.get();
        await(() -> shownTexts(edit).contains("Partners"));
        assertTrue(shownTexts(edit).toString(), shownTexts(edit).contains("Partners"));

        edit.findViewById(R.id.add_group_classify).performClick();
        open = Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(GroupSelectListActivity.class.getName(), open.getComponent().getClassName());
        GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, open).setup().get();
        await(() -> shownTexts(picker).contains("Supplier desk"));
        assertTrue(shownTexts(picker).toString(), shownTexts(picker).contains("Supplier desk"));
        RecyclerView groups = picker.findViewById(R.id.act_group_list_rv);
        // Finds the adapter position of the row showing Supplier desk, skipping rows that have no
        // bound holder; if none matches, position stays -1 and row fails its assert.
        int position = -1;
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            List<String> rowTexts = new ArrayList<>();
            RecyclerView.ViewHolder holder = groups.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                collectTexts(holder.itemView, rowTexts);
            }
            if (rowTexts.contains("Supplier desk")) {
                position = i;
            }
        }
        // Tapping the row selects it; the bottom bar's confirm button sends the choice and closes
        // the picker.
        row(picker, groups, position).performClick();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_list_bsl)).getTvConfirm().performClick();
        await(() -> picker.isFinishing());
        assertTrue(picker.isFinishing());

        // The first entry of the list sent to the set path carries the classify id, the chosen
        // group's id and operation "1".
        JSONObject sent = new JSONObject(backend.request(SET_PATH)).getJSONArray("list").getJSONObject(0);
        assertEquals("c42-3", sent.getString("id"));
        assertEquals("g422", sent.getString("groupId"));
        assertEquals("1", sent.getString("operation"));
        // The group's cached classifyId now points at the new classify.
        assertEquals("c42-3", Cache.loadGroupById("g422").classifyId);

        // Back on the classify, it shows the chosen chat.
        editing.pause().resume();
        await(() -> shownTexts(edit).contains("Supplier desk"));
        texts = shownTexts(edit);
        assertTrue(texts.toString(), texts.contains("Supplier desk"));
        assertFalse(texts.toString(), texts.contains("Harbour project"));
    }
}
