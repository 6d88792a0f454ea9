/*
 * Runs two scenarios for forwarding a chat text to an assistant conversation, both served by a
 * LocalBackend. That backend answers each request path from the per-test answers map. The first
 * test seeds the backend's task list and runs the assistant's unread-count sync to store the
 * conversations. It then opens the forward picker as a chat does, follows the picker's assistant
 * entry, picks a conversation, confirms the ForwardDialog, and reads the payload the helper
 * queued. The second test maps the search path to a failure body, types a keyword, and checks the
 * empty view, the toast, and the request the backend received. Teardown waits for background
 * threads, drains the main looper, closes the backend, takes the queued payload and closes three
 * databases.
 */
package com.galvonex.im.forward.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.assistant.AssistantCoreManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.database.MtpDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.voiceassistant.multitask.AssistantImForwardHelper;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A chat's text forwarded to the AI assistant (the app at version 5.0): the forward picker's
 * assistant entry opens the assistant's conversations (stored by the assistant's task sync), one
 * is picked and the forward confirmed, and the text is queued for that conversation; a search the
 * backend refuses shows the failure and an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardAssistantConversationActivityTest {

    /**
     * Only the first test puts an answer for this path; in the search test the map has no entry
     * for it.
     */
    private static final String TASKS_PATH = "/assistant-buddy/api/v1/assistant/tasks/list-inc";
    private static final String SEARCH_PATH = "/assistant-buddy/api/v1/assistant/tasks/search";

    /**
     * A ConcurrentHashMap, so entries the test thread writes are visible to the backend's handler
     * when it reads them.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private LocalBackend backend;

    @Before
    public void signIn() throws Exception {
        // The mutable package info changes the installed version code before any activity reads
        // it, so every screen opened later sees the new value.
        PackageInfo app = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.versionCode = 50000;
        ShadowEnvironment.addExternalDir("sdcard");
        Me.get().id = "u1651";
        Me.get().openId = "o1651";
        Me.get().open_eid = "e1651";
        // The handler looks up each path in answers when the request arrives, so an entry added
        // later in a test still takes effect; a path with no entry yields null from the map.
        backend = new LocalBackend((path, body) -> answers.get(path));
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // Requests and forward work must end before the main looper is drained, so callbacks they
        // post still run before the backend closes.
        BackgroundWork.awaitEnd(10000, "com.galvonex.im.forward.", "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The queued payload is taken so that it does not outlive this test.
        AssistantImForwardHelper.takePayload();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        MtpDatabase.closeDatabase();
    }

    /** The assistant's conversations as its task sync stores them from the backend. */
    private void storedConversations() throws Exception {
        // Both tasks share one space. The titles are what the list shows, and t1651, the task
        // titled "Quarterly report", is the id the queued payload must carry after that row is
        // picked.
        JSONArray tasks = new JSONArray()
                .put(new JSONObject().put("taskId", "t1651").put("spaceId", "s1651").put("title", "Quarterly report"))
                .put(new JSONObject().put("taskId", "t1652").put("spaceId", "s1651").put("title", "Trip plan"));
        // The list sits under data together with success and an update time, the body the sync
        // receives for the tasks path.
        answers.put(TASKS_PATH, new JSONObject().put("success", true).put("data", new JSONObject()
                .put("updateTime", "1765000000000").put("more", false).put("list", tasks)).toString());
        // runBlocking runs the suspend function on the test thread, passing its continuation as
        // done, so the conversations are stored before the picker opens.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> AssistantCoreManager.INSTANCE.countUnreadTasks(done));
    }

    /** A stored text of a group chat, forwarded as the chat's long-press "forward" starts the picker. */
    private static ForwardingSelectActivity forwardPicker() {
        // The group is built here with the same four fields the other forward test sets.
        Group group = new Group();
        group.groupId = "g1651";
        group.groupName = "Design team";
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);
        RecMessageItem text = new RecMessageItem();
        text.msgId = "m1651";
        text.sendTime = "2026-12-01 10:00:00";
        text.content = "The plan is ready";
        text.fromUserId = "u1652";
        text.msgType = 2;
        MsgCacheItem.insertOrUpdate(null, "g1651", text, true);
        // The group is read back from the cache so that isExtGroup reflects the stored row.
        Group source = Cache.loadGroupById("g1651");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.forwardRecMessageToSelect(chat, MsgCacheItem.loadMsg("g1651", "m1651"), 0, source,
                !source.isExtGroup(), ForwardingSelectActivity.OPERATION_FROM_MESSAGE);
        // The picker is built from the intent the helper started, as the chat would start it.
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ForwardingSelectActivity.class, open).setup().get();
    }

    /** The picker's assistant entry tapped: the conversations screen it opens. */
    private static ForwardAssistantConversationActivity openConversations(ForwardingSelectActivity picker) {
        // The assistant entry must be visible here; otherwise the test stops before clicking.
        View entry = picker.findViewById(R.id.message_lxr_assistant_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // The conversations screen is started for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ForwardAssistantConversationActivity.class.getName(), open.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForwardAssistantConversationActivity.class, open.intent).setup().visible().get();
    }

    @Test
    public void aTextForwardedToAPickedAssistantConversationIsQueuedForIt() throws Exception {
        // This must run before the screen opens, because the conversations are read from what the
        // sync stored.
        storedConversations();
        ForwardAssistantConversationActivity conversations = openConversations(forwardPicker());
        RecyclerView list = conversations.findViewById(R.id.rv_conversations);
        // Waits until the second task's title is shown and returns the texts collected from the
        // list.
        List<String> shown = ShownTexts.awaitText(list, "Trip plan");
        assertTrue(shown.toString(), shown.contains("Quarterly report") && shown.contains("Trip plan"));
        // A new conversation is offered first.
        assertEquals(3, list.getAdapter().getItemCount());

        // Picking "Quarterly report" is what ties the queued forward to task t1651.
        ShownTexts.rowShowing(list, "Quarterly report").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ForwardDialog && dialog.isShowing());
        ((ForwardDialog) dialog).getSendView().performClick();

        // The payload and the finish can land in either order, so the wait covers both.
        ShownTexts.await(() -> AssistantImForwardHelper.peekPayload() != null && conversations.isFinishing());
        AssistantImForwardHelper.Payload queued = AssistantImForwardHelper.peekPayload();
        assertNotNull("the forward is queued for the assistant", queued);
        assertEquals("t1651", queued.getTaskId());
        assertEquals("The plan is ready", queued.getMessages().get(0).getContent());
        assertEquals(2, queued.getMessages().get(0).getMsgType());
        // The forward screens close once the assistant has it.
        assertTrue(conversations.isFinishing());
        // The result is RESULT_OK, so the picker that started this screen learns that the forward
        // went through.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(conversations).getResultCode());
    }

    @Test
    public void aSearchTheBackendRefusesShowsTheFailureAndNoConversations() throws Exception {
        // The search path gets a refusal body, while the tasks path has no answer in this test.
        answers.put(SEARCH_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"search failed\"}");
        ForwardAssistantConversationActivity conversations = openConversations(forwardPicker());
        ((EditText) conversations.findViewById(R.id.et_search)).setText("report");
        // The search waits for the typing to pause.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View empty = conversations.findViewById(R.id.tv_empty);
        View list = conversations.findViewById(R.id.rv_conversations);
        // The empty view shows and the list hides only after the refused answer has been handled,
        // so both are awaited together.
        ShownTexts.await(() -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The body the backend recorded for the search path shows the typed keyword and the title
        // scope were sent.
        JSONObject asked = new JSONObject(backend.request(SEARCH_PATH));
        assertEquals("report", asked.getString("keyword"));
        assertEquals("taskTitle", asked.getString("scope"));
        // The toast carries the generic failure text, not the backend's own error string.
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
    }
}
