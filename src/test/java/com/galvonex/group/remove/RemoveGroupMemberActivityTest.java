/*
 * Runs two group-management flows that start from a stored group's settings screen, against a
 * LocalBackend that answers only the member-removal and add-manager paths. Each test stores people
 * and a group in which the user is a manager, then opens GroupSettingActivity from a chat. It
 * captures every activity a click starts through the Robolectric shadows, builds it from that
 * intent, and where a result matters hands it back with receiveResult. The helpers lay out views
 * at 480x800 and poll the main looper, because the screens fill from background reads and
 * requests. Setup clears the view-model factory singleton. Teardown waits for work under the
 * listed package prefixes before it closes the backend and the databases.
 */
package com.galvonex.group.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.group.add_manager.AddManagerActivity;
import com.galvonex.group.edit_manager.EditManagerActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.chatSetting.AdminSettingActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.GroupSettings;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A group's manager removes a member: the group settings' minus entry opens the member removal, one
 * member is chosen and the removal confirmed, the backend (a socket on this machine) is asked, and the
 * stored group and the settings' member grid lack that member afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveGroupMemberActivityTest {

    /**
     * Path of the member-removal request; its JSON body carries "groupId" and a "userId" array.
     */
    private static final String REMOVE_PATH = "/xuntong/ecLite/convers/v2/delGroupUser.action";
    /**
     * Path of the add-manager request; its JSON body carries "groupId" and a "managerId" array.
     */
    private static final String ADD_MANAGER_PATH = "/xuntong/ecLite/convers/addManager";

    /**
     * Created fresh before each test and closed after it; request(path) gives the body it received
     * on that path.
     */
    private LocalBackend backend;

    /** The backend: answers a removal from the group's members as the server does, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        // Each request body goes to the answer for its path; every other path gets null.
        backend = new LocalBackend((path, body) -> REMOVE_PATH.equals(path) ? removeAnswer(body)
                : ADD_MANAGER_PATH.equals(path) ? addManagerAnswer(body) : null);
        // The view-model factory keeps the Application it was first asked with, one per process; a test
        // process has one Application per test, so the factory goes with the test before.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, hence setAccessible and a null target when it is
        // cleared.
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * Succeeds only for groupId "team-48" with a non-empty userId array of known members. For
     * example, {"groupId":"team-48","userId":["p482"]} gives {"success":true,"data":{}}. An
     * unknown id, an empty or missing array, or another group gives null. A body that is not JSON
     * turns the JSONException into an IllegalStateException.
     */
    private static String removeAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            JSONArray removed = asked.optJSONArray("userId");
            boolean known = "team-48".equals(asked.optString("groupId")) && removed != null && removed.length() > 0;
            // Because known is part of the loop condition, the loop stops at the first id that is
            // not p481 or p482 and leaves known false.
            for (int i = 0; known && i < removed.length(); i++) {
                known = List.of("p481", "p482").contains(removed.getString(i));
            }
            return known ? new JSONObject().put("success", true).put("data", new JSONObject()).toString() : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks only the group and that managerId is non-empty, not which ids it holds. Its success
     * answer carries no "data" object, unlike the removal answer.
     */
    private static String addManagerAnswer(String body) {
        try {
            JSONObject asked = new JSONObject(body);
            JSONArray added = asked.optJSONArray("managerId");
            boolean known = "team-49".equals(asked.optString("groupId")) && added != null && added.length() > 0;
            return known ? new JSONObject().put("success", true).toString() : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' database reads and server requests end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.group.setting.", "com.galvonex.group.", "com.galvonex.networksdk.",
                "com.galvonex.request.", "com.melvenix.android.dao.", "com.dornemex.eas.eclite.cache.",
                "com.bumptech.glide.load.engine.DecodeJob");
        // Posts from the work that just ended are run before the backend and the stores go away.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** Idles the main thread, laying out the view, until it shows the text (or not). */
    private static List<String> waitForText(View view, String text, boolean present) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
            texts = shownTexts(view);
            if (texts.contains(text) == present) {
                break;
            }
            Thread.sleep(50);
        }
        return texts;
    }

    /** Idles the main thread until the activity has started another one. */
    private static Intent nextStarted(ShadowContextWrapper activity) throws InterruptedException {
        // Checks once before sleeping, so an activity already started is returned at once. After
        // about ten seconds without one it returns null, which the callers' assertNotNull reports.
        Intent started = activity.getNextStartedActivity();
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started = activity.getNextStartedActivity();
        }
        return started;
    }

    /** The list row that shows the text. */
    private static View rowOf(View list, String text) {
        // Climbs from the matching TextView to the ancestor that is a direct child of the list, so
        // the click goes to the whole row. If no view shows the text, findText gives null and the
        // loop throws a NullPointerException.
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly;
     * contentEquals compares the CharSequence, so styled text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cells of the settings' member grid (at most seven a row). */
    private static List<View> gridCells(Activity setting) {
        // The grid holds row view groups; their children are flattened in row order, so index 4 is
        // the fifth cell even across a row break.
        List<View> cells = new ArrayList<>();
        ViewGroup grid = setting.findViewById(R.id.simple_grid_participants);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    /**
     * The stored group's person ids in stored order, so the comparison with List.of("p481") also
     * checks that no extra member is left.
     */
    private static List<String> memberIds(Group group) {
        List<String> ids = new ArrayList<>();
        for (ComUserIds member : group.newParticipantIds) {
            ids.add(member.getPersonId());
        }
        return ids;
    }

    @Test
    public void theManagerRemovesAMemberChosenInTheRemovalScreen() throws Exception {
        Me.get().id = "u48";
        Me.get().openId = "o48";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p481", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p482", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "team-48";
        stored.groupName = "Launch team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p481", "o481", ""));
        stored.newParticipantIds.add(new ComUserIds("p482", "o482", ""));
        // Listing the user's id "u48" as a manager is what gives the settings grid its add and
        // minus entries.
        stored.managerIds = "[\"u48\"]";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // The group's settings, opened from its chat as a chat-detail link opens them (SchemeUtil).
        GroupSettingActivity setting = GroupSettings.openFromChat("team-48", "m481").get();
        List<String> texts = waitForText(setting.getWindow().getDecorView(), "Launch team", true);
        assertTrue(texts.toString(), texts.contains("Launch team"));

        // The manager's grid: the user, the two members, the add entry and the minus entry last.
        List<View> cells = gridCells(setting);
        assertEquals(5, cells.size());
        cells.get(4).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(RemoveGroupMemberActivity.class.getName(), started.intent.getComponent().getClassName());

        // The removal screen lists the members; one is chosen and the removal confirmed.
        RemoveGroupMemberActivity remove = Robolectric.buildActivity(RemoveGroupMemberActivity.class, started.intent)
                .setup().get();
        View list = remove.findViewById(R.id.act_group_member_rv);
        texts = waitForText(list, "Jon Ferris", true);
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
        // The row click marks Jon Ferris as chosen; the confirm button in the bottom bar then asks
        // for confirmation in a dialog.
        rowOf(list, "Jon Ferris").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        remove.findViewById(R.id.act_group_member_bsl).findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is the latest dialog shown; its right button sends the removal request.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.mydialog_btn_right).performClick();
        // The screen finishes only after the backend's answer has come back through background
        // work, so the main looper is idled between the waits.
        for (int i = 0; i < 200 && !remove.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(remove.isFinishing());
        ShadowActivity removeShadow = Shadows.shadowOf(remove);
        assertEquals(Activity.RESULT_OK, removeShadow.getResultCode());

        JSONObject asked = new JSONObject(backend.request(REMOVE_PATH));
        assertEquals("team-48", asked.getString("groupId"));
        // Only the chosen member's id is sent, as a one-element JSON array.
        assertEquals("[\"p482\"]", asked.getJSONArray("userId").toString());

        // The stored group lacks the member, and so does the settings' grid once the result is back.
        List<String> members = memberIds(Cache.loadGroupById("team-48"));
        // The stored group already lacks p482 before any result reaches the settings screen, so
        // the removal updates the store itself.
        assertEquals(List.of("p481"), members);
        Shadows.shadowOf(setting).receiveResult(started.intent, removeShadow.getResultCode(), removeShadow.getResultIntent());
        // The grid goes from five cells to four (user, Mira Holt, add, minus) once the returned
        // result has been handled.
        for (int i = 0; i < 200 && gridCells(setting).size() != 4; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, gridCells(setting).size());
    }

    @Test
    public void aManagerAddedFromTheGroupAdminSettingIsStoredAndTheManagersCannotBeChosenAgain() throws Exception {
        Me.get().id = "u48b";
        Me.get().openId = "o48b";
        Me.get().name = "Ada Quill";
        ShadowEnvironment.addExternalDir("sdcard");
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p491", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p492", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "team-49";
        stored.groupName = "Ops team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p491", "o491", ""));
        stored.newParticipantIds.add(new ComUserIds("p492", "o492", ""));
        // Both the user and Jon Ferris start as managers; the picker later has to keep Jon
        // Ferris's row unchoosable.
        stored.managerIds = "[\"u48b\",\"p492\"]";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        GroupSettingActivity setting = GroupSettings.openFromChat("team-49", "m491").get();
        List<String> texts = waitForText(setting.getWindow().getDecorView(), "Ops team", true);
        assertTrue(texts.toString(), texts.contains("Ops team"));

        // The group admin settings, their managers' entry, and its add button.
        setting.findViewById(R.id.group_admin_setting).performClick();
        // The admin settings start is awaited by polling rather than read at once, since it may
        // only happen after the main looper runs.
        Intent adminIntent = nextStarted(Shadows.shadowOf(setting));
        assertNotNull(adminIntent);
        assertEquals(AdminSettingActivity.class.getName(), adminIntent.getComponent().getClassName());
        AdminSettingActivity admin = Robolectric.buildActivity(AdminSettingActivity.class, adminIntent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        admin.findViewById(R.id.ll_change_manager).performClick();
        Intent editIntent = nextStarted(Shadows.shadowOf(admin));
        assertNotNull(editIntent);
        assertEquals(EditManagerActivity.class.getName(), editIntent.getComponent().getClassName());
        EditManagerActivity edit = Robolectric.buildActivity(
                EditManagerActivity.class, editIntent).setup().get();
        texts = waitForText(edit.getWindow().getDecorView(), "Ada Quill", true);
        assertTrue(texts.toString(), texts.contains("Ada Quill"));
        edit.findViewById(R.id.act_edit_group_manager_add).performClick();
        // The manager picker is started through the application context rather than the edit
        // screen, so the application's shadow holds its intent.
        Intent pickIntent = nextStarted(Shadows.shadowOf(RuntimeEnvironment.getApplication()));
        assertNotNull(pickIntent);
        assertEquals(AddManagerActivity.class.getName(), pickIntent.getComponent().getClassName());

        // The picker lists the members; a manager's row (Jon Ferris) cannot be chosen, another member can.
        AddManagerActivity pick = Robolectric.buildActivity(
                AddManagerActivity.class, pickIntent).setup().get();
        View list = pick.findViewById(R.id.act_group_member_rv);
        texts = waitForText(list, "Mira Holt", true);
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));
        // A row for someone already a manager is disabled, while a plain member's row stays
        // enabled and clickable.
        assertFalse(rowOf(list, "Jon Ferris").isEnabled());
        assertTrue(rowOf(list, "Mira Holt").isEnabled());
        rowOf(list, "Mira Holt").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        pick.findViewById(R.id.act_group_member_bsl).findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        // The picker finishes as soon as confirm is clicked, before the backend has answered; the
        // stored result is awaited below.
        assertTrue(pick.isFinishing());

        // The backend is asked for the chosen member only; the group's stored managers then hold all three.
        for (int i = 0; i < 200 && !Cache.loadGroupById("team-49").isManager("p491"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject asked = new JSONObject(backend.request(ADD_MANAGER_PATH));
        // Only the newly chosen member is sent; the existing managers are not repeated in the
        // request.
        assertEquals("[\"p491\"]", asked.getJSONArray("managerId").toString());
        Group after = Cache.loadGroupById("team-49");
        // The stored manager list now holds the two earlier managers and the new one, so the
        // addition merged into the list rather than replacing it.
        assertTrue(after.managerIds, after.isManager("p491") && after.isManager("p492") && after.isManager("u48b"));
        // The edit screen, still open, updates its shown managers to include Mira Holt.
        texts = waitForText(edit.getWindow().getDecorView(), "Mira Holt", true);
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
    }
}
