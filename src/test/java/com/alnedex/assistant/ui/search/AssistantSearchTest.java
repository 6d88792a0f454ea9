/*
 * Robolectric test of the assistant's search end to end. The tab opens with one space and two
 * tasks, and the sidebar's search button starts AssistantSearchActivity. Typing a keyword sends a
 * backend search whose hit is listed, and tapping that hit opens the task's fragment showing its
 * messages. AssistantTab wraps a backend that answers request paths from the answers map, and each
 * answer is put before the step that reads it. endProcess tears down the activity if one was
 * built, closes the tab and clears TapGuard's last tap, which the test also clears at its start.
 */
package com.alnedex.assistant.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.unread.AssistantUnreadSheetDialogFragment;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The assistant's search, opened from the search button of the assistant tab's sidebar: a typed keyword searched at
 * the backend, the task found listed and tapped, and the task's messages shown in its sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantSearchTest {

    /**
     * Both search scopes use the same SEARCH path, so they can only be told apart by the request
     * body.
     */
    private static final String API = "/assistant-buddy/api/v1/assistant/";
    private static final String SEARCH = API + "tasks/search";
    private static final String NOTHING_FOUND = "{\"success\":true,\"data\":{\"count\":0,\"more\":false,\"list\":[]}}";

    /** The backend's search answers the tasks' scope with what is put here, the files' scope with nothing found. */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>() {
        @Override
        public String get(Object path) {
            // Looks at the last body the backend recorded for SEARCH. If it does not ask for the
            // task scope, the answer is nothing found. String.valueOf turns a missing body into
            // "null", which also gets nothing found.
            if (SEARCH.equals(path) && !String.valueOf(tab.signedIn.backend.request(SEARCH)).contains("\"scope\":\"task\"")) {
                return NOTHING_FOUND;
            }
            return super.get(path);
        }
    };
    /**
     * Assigned only inside the test, yet closed unconditionally in endProcess.
     */
    private AssistantTab tab;
    private ActivityController<AssistantSearchActivity> screen;

    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void aTaskFoundBySearchOpensWithItsMessages() throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab("3700", answers);
        String space = "{\"spaceId\":\"s3700\",\"name\":\"My space\",\"status\":\"active\",\"sortOrder\":1,\"defaultSpace\":true}";
        String daily = "{\"taskId\":\"t3700-d\",\"spaceId\":\"s3700\",\"title\":\"Daily chat\",\"status\":\"open\",\"unreadCount\":0}";
        String report = "{\"taskId\":\"t3700-r\",\"spaceId\":\"s3700\",\"title\":\"Quarterly report\",\"status\":\"open\",\"unreadCount\":0}";
        // The default task and space that the tab sets up when it opens.
        answers.put(API + "tasks/init-default", "{\"success\":true,\"data\":{\"space\":" + space + ",\"task\":" + daily + "}}");
        answers.put(API + "spaces/list", "{\"success\":true,\"data\":{\"hasMore\":false,\"list\":[" + space + "]}}");
        // Both tasks are listed, so the sidebar shows "Quarterly report" before the search begins.
        answers.put(API + "tasks/list-inc", "{\"success\":true,\"data\":{\"updateTime\":\"1796000000000\",\"more\":false,\"list\":["
                + daily + "," + report + "]}}");
        // The message list served for whichever task is opened, here the one the search finds.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[{\"msgId\":\"m3700-1\",\"direction\":1,"
                + "\"msgType\":2,\"content\":\"Add last quarter's numbers.\",\"sendTime\":\"1796000000000\"}]}}");
        // A single task hit, with a preview and a highlighted title.
        answers.put(SEARCH, "{\"success\":true,\"data\":{\"count\":1,\"more\":false,\"list\":[{\"taskId\":\"t3700-r\",\"spaceId\":\"s3700\","
                + "\"title\":\"Quarterly report\",\"hitMsgCount\":1,\"lastMessagePreview\":\"Numbers for the report\","
                + "\"highlights\":{\"title\":[\"Quarterly <em>report</em>\"]}}]}}");
        tab.open();
        // Clicking search before the sidebar has loaded would test a half-built screen, so the
        // test waits for the task to appear.
        ShownTexts.awaitText(tab.home.findViewById(R.id.rv_assistant_sidebar), "Quarterly report");

        tab.home.findViewById(R.id.btn_assistant_sidebar_search).performClick();
        // The shadow records the started intent, and that intent is then used to build and set up
        // the search activity.
        Intent started = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertNotNull("the sidebar's search opened nothing", started);
        assertEquals(AssistantSearchActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(AssistantSearchActivity.class, started).setup();

        ((EditText) screen.get().findViewById(R.id.et_search)).setText("report");
        // The search waits for the typing to pause.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Both the hit's title and its preview must appear in the results list.
        RecyclerView hits = screen.get().findViewById(R.id.rv_search);
        List<String> shown = ShownTexts.awaitText(hits, "Numbers for the report");
        assertTrue(shown.toString(), shown.contains("Quarterly report"));
        assertTrue(shown.toString(), shown.contains("Numbers for the report"));
        // Waits until a search body has been recorded before parsing it, since the request runs in
        // the background.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(SEARCH) != null);
        JSONObject asked = new JSONObject(tab.signedIn.backend.request(SEARCH));
        assertEquals("report", asked.getString("keyword"));

        // Tapping the hit shows the task fragment asynchronously, so the test waits for it before
        // checking its task id.
        ShownTexts.rowShowing(hits, "Quarterly report").performClick();
        ShownTexts.await(() -> AssistantUnreadSheetDialogFragment.findTaskFragment(screen.get().getSupportFragmentManager()) != null);
        VoiceAssistantTaskFragment task = AssistantUnreadSheetDialogFragment.findTaskFragment(screen.get().getSupportFragmentManager());
        assertEquals("t3700-r", task.getTaskId());
        // The chat should show the message served from LIST_PATH.
        RecyclerView chat = task.requireView().findViewById(R.id.recyclerView);
        assertTrue(ShownTexts.awaitText(chat, "Add last quarter's numbers.").contains("Add last quarter's numbers."));
    }
}
