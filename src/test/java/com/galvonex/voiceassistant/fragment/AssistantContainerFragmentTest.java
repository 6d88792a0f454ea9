/*
 * Drives the assistant tab end to end against canned backend answers. The test opens the tab,
 * types and sends a question, then checks the body of the send request. It also checks that task
 * details are fetched again, that no archive request goes out, and that the chat lists both the
 * question and the answer. The answers map holds one response body per request path and is shared
 * with the AssistantTab helper, so each answer must be put before the action that requests it. The
 * requests the backend received are read back through tab.signedIn.backend.
 */
package com.galvonex.voiceassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The home's AI assistant tab (the server's menu with the assistant as its second tab): a question typed
 * and sent to the backend, and the assistant's answer shown in the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantContainerFragmentTest {


    /**
     * Prefix of the task endpoints; "detail" and "archive" are appended to it below.
     */
    private static final String TASKS = "/assistant-buddy/api/v1/assistant/tasks/";
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    @Before
    public void signIn() throws Exception {
        // TapGuard is reached statically, so its last tap is cleared before and after each test to
        // keep one test's taps from carrying into the next.
        TapGuard.forgetLastTap();
        tab = new AssistantTab("921", answers);
    }

    @After
    public void endProcess() throws Exception {
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void questionSentFromTheTabIsAnsweredInTheChat() throws Exception {
        // The send answer and an empty message list are set before opening, so the session starts
        // with no messages.
        answers.put(AssistantTab.SEND_PATH, "{\"success\":true,\"data\":{\"msgId\":\"m921-q\",\"sendTime\":\"1796000000000\"}}");
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
        // The user taps the assistant tab in the footer.
        VoiceAssistantTaskFragment session = tab.open();

        // The user types a question and sends it.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"assistant_default_session\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m921-q\",\"direction\":1,\"msgType\":2,\"content\":\"When is the team lunch?\",\"sendTime\":\"1796000000000\"},"
                + "{\"msgId\":\"m921-a\",\"fromUserId\":\"BOT-13885\",\"direction\":0,\"msgType\":29,\"content\":\"The team lunch is on Friday at noon.\","
                + "\"sendTime\":\"1796000001000\",\"paramJson\":\"{\\\"streamStatus\\\":4}\"}]}}");
        // The list answer was just swapped for the question plus a finished answer, which the chat
        // shows when it lists messages again after the send.
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("When is the team lunch?");
        // Runs pending main-looper work so the typed text is handled before the send tap.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Drops any detail request already recorded, so the wait further down only passes on a
        // fetch made after the send.
        tab.signedIn.backend.forget(TASKS + "detail");
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
        // awaitAnswer polls until the send request has been recorded, since sending happens off
        // the main thread.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(AssistantTab.SEND_PATH) != null);
        JSONObject sent = new JSONObject(tab.signedIn.backend.request(AssistantTab.SEND_PATH));
        assertEquals("When is the team lunch?", sent.getString("content"));
        // The sent task's details are fetched again; the task is not archived.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(TASKS + "detail") != null);
        assertNull(tab.signedIn.backend.request(TASKS + "archive"));
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        // awaitText waits until the answer is laid out and returns every text then shown, which
        // the two checks below search.
        List<String> shownChat = ShownTexts.awaitText(chat, "The team lunch is on Friday at noon.");
        assertTrue(shownChat.toString(), shownChat.contains("When is the team lunch?"));
        assertTrue(shownChat.toString(), shownChat.contains("The team lunch is on Friday at noon."));
    }
}
