/*
 * Exercises the assistant sidebar in the home drawer against canned answers for the space, task
 * and message endpoints. signIn seeds each user's backend with a default space holding Daily chat
 * and a Work space holding a report with three unread answers, and openSidebar then opens the tab
 * and waits for a row. The helpers longPress, typeName and awaitRequest drive a row's popup menu,
 * the name dialog, and the wait for the request that dialog sends. The sidebar refreshes from
 * tasks/list-inc and spaces/list, so each test replaces those answers before the action whose
 * refresh should show the change.
 */
package com.galvonex.voiceassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.utils.dialog.MyDialogBtnEdit;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The assistant tab's sidebar in the home's drawer: the user's spaces and tasks from the backend, a task's
 * menu (rename, pin, move), a space created from the add menu and renamed from its own menu, and a task
 * left for another marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantSidebarTest {

    /**
     * Prefix of the space and task endpoints the tests append to.
     */
    private static final String API = "/assistant-buddy/api/v1/assistant/";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    /** The backend of user n: a default space with its task, a Work space with a report task. */
    private void signIn(String n) throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab(n, answers);
        // An empty message list keeps the session shown beside the sidebar from listing any
        // messages.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
        // init-default answers with the default space and its task, using the same ids that the
        // space and task lists repeat.
        answers.put(API + "tasks/init-default", "{\"success\":true,\"data\":{\"space\":" + space(n, "d", "My space", 2, true)
                + ",\"task\":" + task(n, "d", "d", "Daily chat", 0, false) + "}}");
        answers.put(API + "spaces/list", spaces(space(n, "d", "My space", 2, true), space(n, "w", "Work", 1, false)));
        // Daily chat has no unread answers and the report has three, the count the first test
        // looks for.
        tasks(task(n, "d", "d", "Daily chat", 0, false), task(n, "r", "w", "Quarterly report", 3, false));
    }

    /** The tasks the backend lists as changed. */
    private void tasks(String... list) {
        // Replaces the list-inc answer wholesale: later refreshes see only the tasks given here,
        // so a task left out drops from the sidebar, which the delete step relies on.
        answers.put(API + "tasks/list-inc", "{\"success\":true,\"data\":{\"updateTime\":\"1796000000000\",\"more\":false,\"list\":["
                + String.join(",", list) + "]}}");
    }

    /**
     * Example: space("1201", "d", "My space", 2, true) gives spaceId "s1201-d"; the name is pasted
     * in unescaped.
     */
    private static String space(String n, String id, String name, int sort, boolean isDefault) {
        return "{\"spaceId\":\"s" + n + "-" + id + "\",\"name\":\"" + name + "\",\"status\":\"active\",\"sortOrder\":" + sort
                + ",\"defaultSpace\":" + isDefault + "}";
    }

    /**
     * Wraps the given spaces in the list envelope with hasMore false.
     */
    private static String spaces(String... list) {
        return "{\"success\":true,\"data\":{\"hasMore\":false,\"list\":[" + String.join(",", list) + "]}}";
    }

    /**
     * Example: task("1202", "r", "w", "Quarterly report", 3, false) gives taskId "t1202-r" in
     * space "s1202-w"; status is always "open", which the hide step rewrites to "archived".
     */
    private static String task(String n, String id, String spaceId, String title, int unread, boolean pinned) {
        return "{\"taskId\":\"t" + n + "-" + id + "\",\"spaceId\":\"s" + n + "-" + spaceId + "\",\"title\":\"" + title
                + "\",\"status\":\"open\",\"unreadCount\":" + unread + ",\"pinned\":" + pinned + "}";
    }

    /**
     * The envelope used for the update, move, archive, create and detail answers.
     */
    private static String taskAnswer(String task) {
        return "{\"success\":true,\"data\":{\"task\":" + task + "}}";
    }

    @After
    public void endProcess() throws Exception {
        // Closes the tab and clears the remembered tap so the next test starts over.
        tab.close();
        TapGuard.forgetLastTap();
    }

    /**
     * Opens the tab and returns the drawer's sidebar once the given text is laid out, which means
     * the backend's lists have arrived.
     */
    private RecyclerView openSidebar(String shown) throws Exception {
        tab.open();
        RecyclerView sidebar = tab.home.findViewById(R.id.rv_assistant_sidebar);
        ShownTexts.awaitText(sidebar, shown);
        return sidebar;
    }

    /** The menu the long press on the sidebar's row opened. */
    private static PopupWindow longPress(RecyclerView sidebar, String row) {
        // Lays the rows out first so the row found carries the text shown now, such as a name just
        // changed.
        ShownTexts.laidOutTexts(sidebar);
        ShownTexts.rowShowing(sidebar, row).performLongClick();
        // The long press returns no menu itself; Robolectric's shadow application gives the latest
        // popup window shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The name typed into the name dialog the menu opened, and confirmed. */
    private static void typeName(String name) throws InterruptedException {
        // Waits until the latest dialog is the name dialog and is showing, so an older dialog is
        // never filled in.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() instanceof MyDialogBtnEdit && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        // The right button confirms the typed name.
        dialog.findViewById(R.id.right_button).performClick();
    }

    /**
     * Waits for a request to path and returns its body; the last recorded request counts, so a
     * path already used earlier in the same test passes at once.
     */
    private String awaitRequest(String path) throws InterruptedException {
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(path) != null);
        return tab.signedIn.backend.request(path);
    }

    @Test
    public void sidebarListsTheSpacesAndTheirTasksFromTheBackend() throws Exception {
        signIn("1201");
        // Quarterly report is the last row by the order checked below, so waiting for it means
        // both spaces and their tasks are laid out.
        RecyclerView sidebar = openSidebar("Quarterly report");

        List<String> shown = ShownTexts.laidOutTexts(sidebar);
        // Each space heads its own tasks, giving the order My space, Daily chat, Work, Quarterly
        // report.
        assertTrue(shown.toString(), shown.indexOf("My space") < shown.indexOf("Daily chat"));
        assertTrue(shown.toString(), shown.indexOf("Daily chat") < shown.indexOf("Work"));
        assertTrue(shown.toString(), shown.indexOf("Work") < shown.indexOf("Quarterly report"));
        // The report's three unread answers are counted on its row and marked on the sidebar's add row.
        assertTrue(shown.toString(), shown.contains("3"));
        assertEquals(View.VISIBLE, tab.home.findViewById(R.id.assistant_sidebar_unread_dot).getVisibility());
    }

    @Test
    public void taskRenamedPinnedMovedDeletedAndHiddenFromItsMenu() throws Exception {
        signIn("1202");
        RecyclerView sidebar = openSidebar("Quarterly report");

        // A blank name is not sent.
        longPress(sidebar, "Quarterly report").getContentView().findViewById(R.id.rename_button).performClick();
        // Two spaces count as blank as well; the null check proves no update request was made at
        // all.
        typeName("  ");
        assertNull(tab.signedIn.backend.request(API + "tasks/update"));

        // The update and list answers are set before the rename, so the refresh after it lists the
        // new title.
        answers.put(API + "tasks/update", taskAnswer(task("1202", "r", "w", "Annual report", 3, false)));
        tasks(task("1202", "r", "w", "Annual report", 3, false));
        longPress(sidebar, "Quarterly report").getContentView().findViewById(R.id.rename_button).performClick();
        typeName("Annual report");
        JSONObject renamed = new JSONObject(awaitRequest(API + "tasks/update"));
        // The update body names the task by id and carries the new title.
        assertEquals("t1202-r", renamed.getString("taskId"));
        assertEquals("Annual report", renamed.getString("title"));
        assertTrue(ShownTexts.awaitText(sidebar, "Annual report").toString(), ShownTexts.laidOutTexts(sidebar).contains("Annual report"));

        answers.put(API + "tasks/update", taskAnswer(task("1202", "r", "w", "Annual report", 3, true)));
        tasks(task("1202", "r", "w", "Annual report", 3, true));
        // The row is now found by its new name.
        longPress(sidebar, "Annual report").getContentView().findViewById(R.id.pin_button).performClick();
        // The rename already left a tasks/update request, so awaitRequest would return at once;
        // waiting for "pinned" in the body picks out the pin request instead.
        ShownTexts.await(() -> tab.signedIn.backend.request(API + "tasks/update").contains("pinned"));
        assertTrue(new JSONObject(tab.signedIn.backend.request(API + "tasks/update")).getBoolean("pinned"));

        // Moved into the default space: the report is listed under it.
        answers.put(API + "tasks/move", taskAnswer(task("1202", "r", "d", "Annual report", 3, true)));
        // The move answer and the task list both put the report in space d.
        tasks(task("1202", "r", "d", "Annual report", 3, true));
        longPress(sidebar, "Annual report").getContentView().findViewById(R.id.move_button).performClick();
        // The move button opens a space picker dialog, and tapping My space in it sends the move.
        Dialog picker = ShadowDialog.getLatestDialog();
        ShownTexts.rowShowing(picker.findViewById(R.id.llAssistantSpacePickerList), "My space").performClick();
        JSONObject moved = new JSONObject(awaitRequest(API + "tasks/move"));
        assertEquals("t1202-r", moved.getString("taskId"));
        assertEquals("s1202-d", moved.getString("spaceId"));
        // Waits until the report sits before Work, that is, listed under My space.
        ShownTexts.await(() -> {
            List<String> rows = ShownTexts.laidOutTexts(sidebar);
            return rows.indexOf("Annual report") < rows.indexOf("Work");
        });
        List<String> shown = ShownTexts.laidOutTexts(sidebar);
        // Pinned, it comes first in its new space.
        assertTrue(shown.toString(), shown.indexOf("My space") < shown.indexOf("Annual report"));
        assertTrue(shown.toString(), shown.indexOf("Annual report") < shown.indexOf("Daily chat"));
        assertTrue(shown.toString(), shown.indexOf("Daily chat") < shown.indexOf("Work"));

        // Deleted: gone from the sidebar.
        answers.put(API + "tasks/delete", "{\"success\":true,\"data\":{}}");
        // The list now holds only Daily chat, so the refresh after the delete drops the report.
        tasks(task("1202", "d", "d", "Daily chat", 0, false));
        longPress(sidebar, "Annual report").getContentView().findViewById(R.id.delete_button).performClick();
        assertEquals("t1202-r", new JSONObject(awaitRequest(API + "tasks/delete")).getString("taskId"));
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(sidebar).contains("Annual report"));
        // Exact list: nothing but My space with Daily chat, and the Work header, remains.
        assertEquals(List.of("My space", "Daily chat", "Work"), ShownTexts.laidOutTexts(sidebar));

        // Hidden: archived at the backend, not deleted, and gone from the sidebar.
        String archived = task("1202", "d", "d", "Daily chat", 0, false).replace("\"open\"", "\"archived\"");
        // Daily chat is still listed, only as archived, so the sidebar has to leave archived tasks
        // out for the wait below to pass.
        answers.put(API + "tasks/archive", taskAnswer(archived));
        tasks(archived);
        longPress(sidebar, "Daily chat").getContentView().findViewById(R.id.hide_button).performClick();
        assertEquals("t1202-d", new JSONObject(awaitRequest(API + "tasks/archive")).getString("taskId"));
        // The last delete request is still the report's, so hiding Daily chat sent no delete.
        assertEquals("t1202-r", new JSONObject(tab.signedIn.backend.request(API + "tasks/delete")).getString("taskId"));
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(sidebar).contains("Daily chat"));
    }

    @Test
    public void spaceCreatedFromTheAddMenuAndRenamedFromItsMenu() throws Exception {
        signIn("1203");
        RecyclerView sidebar = openSidebar("Work");

        // Travel is put in both the create answer and the space list before the add menu is used.
        answers.put(API + "spaces/create", "{\"success\":true,\"data\":{\"space\":" + space("1203", "t", "Travel", 0, false) + "}}");
        answers.put(API + "spaces/list", spaces(space("1203", "d", "My space", 2, true), space("1203", "w", "Work", 1, false),
                space("1203", "t", "Travel", 0, false)));
        // The add button opens a popup whose new-space item opens the name dialog.
        tab.home.findViewById(R.id.btn_assistant_sidebar_add).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_space_item).performClick();
        typeName("Travel");
        assertEquals("Travel", new JSONObject(awaitRequest(API + "spaces/create")).getString("name"));
        assertTrue(ShownTexts.awaitText(sidebar, "Travel").toString(), ShownTexts.laidOutTexts(sidebar).contains("Travel"));

        // A refused rename leaves the name as it was.
        answers.put(API + "spaces/update", "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}");
        // The update answer refuses, yet the request with the new name is still sent.
        longPress(sidebar, "Travel").getContentView().findViewById(R.id.rename_item).performClick();
        typeName("Trips");
        assertEquals("Trips", new JSONObject(awaitRequest(API + "spaces/update")).getString("name"));
        assertTrue(ShownTexts.laidOutTexts(sidebar).contains("Travel"));

        // Now the update succeeds and the list carries the new name, so the retry shows Trips.
        answers.put(API + "spaces/update", "{\"success\":true,\"data\":{\"space\":" + space("1203", "t", "Trips", 0, false) + "}}");
        answers.put(API + "spaces/list", spaces(space("1203", "d", "My space", 2, true), space("1203", "w", "Work", 1, false),
                space("1203", "t", "Trips", 0, false)));
        // The row is still found as Travel because the refused rename changed nothing.
        longPress(sidebar, "Travel").getContentView().findViewById(R.id.rename_item).performClick();
        typeName("Trips");
        List<String> shown = ShownTexts.awaitText(sidebar, "Trips");
        // The update body names the space by id: space("1203", "t", ...) gave "s1203-t".
        assertEquals("s1203-t", new JSONObject(tab.signedIn.backend.request(API + "spaces/update")).getString("spaceId"));
        assertTrue(shown.toString(), shown.contains("Trips"));
        assertFalse(shown.toString(), shown.contains("Travel"));
    }

    @Test
    public void taskLeftForAnotherIsMarkedRead() throws Exception {
        signIn("1204");
        RecyclerView sidebar = openSidebar("Quarterly report");
        // The detail answer gives the report no unread answers; it is set before the report is
        // opened.
        answers.put(API + "tasks/detail", taskAnswer(task("1204", "r", "w", "Quarterly report", 0, false)));

        // Opens the report's session; the wait checks the task id of the active session.
        ShownTexts.rowShowing(sidebar, "Quarterly report").performClick();
        ShownTexts.await(() -> "t1204-r".equals(tab.shownTab.getActiveSessionFragment().getTaskId()));
        // Lays the rows out again before finding the next row, as longPress does.
        ShownTexts.laidOutTexts(sidebar);
        ShownTexts.rowShowing(sidebar, "Daily chat").performClick();
        ShownTexts.await(() -> "t1204-d".equals(tab.shownTab.getActiveSessionFragment().getTaskId()));

        // Leaving the report for Daily chat must send mark-read for t1204-r; String.valueOf turns
        // a request not yet made into "null", so the check stays false until then.
        BackgroundWork.awaitAnswer(() -> String.valueOf(tab.signedIn.backend.request(API + "tasks/mark-read")).contains("t1204-r"));
        assertEquals("t1204-r", new JSONObject(tab.signedIn.backend.request(API + "tasks/mark-read")).getString("taskId"));
        // Its unread count is gone from its row and from the sidebar's add row.
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(sidebar).contains("3"));
        assertFalse(ShownTexts.laidOutTexts(sidebar).toString(), ShownTexts.laidOutTexts(sidebar).contains("3"));
        // Daily chat starts at zero, so with the report read no task is unread and the dot is
        // hidden.
        assertEquals(View.GONE, tab.home.findViewById(R.id.assistant_sidebar_unread_dot).getVisibility());
    }

    @Test
    public void newTaskFromTheAddMenuIsCreatedByItsFirstQuestion() throws Exception {
        signIn("1205");
        RecyclerView sidebar = openSidebar("Quarterly report");
        // The send and create answers are both set before the new task is started.
        answers.put(AssistantTab.SEND_PATH, "{\"success\":true,\"data\":{\"msgId\":\"m1205-q\",\"sendTime\":\"1796000000000\"}}");

        answers.put(API + "tasks/create", taskAnswer(task("1205", "n", "d", "Plan the offsite", 0, false)));
        // In the chat of the default space, the user starts a new task there.
        ShownTexts.rowShowing(sidebar, "Daily chat").performClick();
        // The active session must be Daily chat's, t1205-d, before the new task is started from
        // it.
        ShownTexts.await(() -> "t1205-d".equals(tab.shownTab.getActiveSessionFragment().getTaskId()));
        VoiceAssistantTaskFragment draft = newTask();
        ask(draft, "Plan the offsite");
        // Once the send request has arrived, the create request is expected to be recorded as
        // well.
        JSONObject sent = new JSONObject(awaitRequest(AssistantTab.SEND_PATH));
        JSONObject created = new JSONObject(tab.signedIn.backend.request(API + "tasks/create"));
        // The new task goes into the space of the task that was active, s1205-d, and takes the
        // question as its title.
        assertEquals("s1205-d", created.getString("spaceId"));
        assertEquals("Plan the offsite", created.getString("title"));
        assertEquals("Plan the offsite", sent.getString("content"));
        // The draft session takes on the id from the create answer, t1205-n.
        assertEquals("t1205-n", draft.getTaskId());
        assertTrue(ShownTexts.awaitText(sidebar, "Plan the offsite").toString(),
                ShownTexts.laidOutTexts(sidebar).contains("Plan the offsite"));
    }

    /**
     * Starts a new task from the add menu and returns its session once the active session fragment
     * is no longer the one from before.
     */
    private VoiceAssistantTaskFragment newTask() throws Exception {
        VoiceAssistantTaskFragment before = tab.shownTab.getActiveSessionFragment();
        tab.home.findViewById(R.id.btn_assistant_sidebar_add).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_task_item).performClick();
        // Compared by reference, so only a new fragment ends the wait.
        ShownTexts.await(() -> tab.shownTab.getActiveSessionFragment() != before);
        return tab.shownTab.getActiveSessionFragment();
    }

    /**
     * Types a question into a session and taps send once send is enabled.
     */
    private static void ask(VoiceAssistantTaskFragment session, String question) throws Exception {
        // Clears the last remembered tap before this tap, as signIn and teardown do.
        TapGuard.forgetLastTap();
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText(question);
        // Send may stay disabled until the typed text is handled, so the tap waits for it.
        ShownTexts.await(() -> session.requireView().findViewById(R.id.imv_edit_input_send).isEnabled());
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
    }
}
