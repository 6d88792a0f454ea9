/*
 * Checks two ways the assistant session keeps its chat current. In the first, the message list
 * ends with an answer in stream status 3, so the session requests that message's stream and shows
 * the streamed text. In the second, connectivity broadcasts make the session ask the backend for
 * messages after the last one it holds, first getting a refusal and then a newer message. Both
 * tests put their canned answers in the shared map before the step that requests them, and read
 * the sent requests back from tab.signedIn.backend.
 */
package com.galvonex.voiceassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session shown in the home's assistant tab: an answer the backend is still writing, its stream asked for
 * and typed into the chat until it is finished; the messages written meanwhile synced when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantSessionTest {

    /**
     * Answers from this path come as server-sent events, not in the JSON envelope the message list
     * uses.
     */
    private static final String STREAM_PATH = "/assistant-buddy/messages/get-streaming-messages";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    /**
     * Clears the last tap and builds the tab for user n over the shared answers map; each test
     * calls it first.
     */
    private void signIn(String n) throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab(n, answers);
    }

    @After
    public void endProcess() throws Exception {
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void answerStillBeingWrittenIsStreamedIntoTheChat() throws Exception {
        signIn("1210");
        String answer = "The team lunch is on Friday at noon.";
        // Two data events and then an end event: the chat should show their msg parts joined, "The
        // team lunch" + " is on Friday at noon." giving the full answer. It is set before open
        // because the stream is requested with no further action once the session has loaded the
        // list.
        answers.put(STREAM_PATH, "data:{\"msg\":\"The team lunch\"}\n\ndata:{\"msg\":\" is on Friday at noon.\"}\n\nevent:end\n\n");
        // The session's last answer is still being written (stream status 3).
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"assistant_default_session\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m1210-q\",\"direction\":1,\"msgType\":2,\"content\":\"When is the team lunch?\",\"sendTime\":\"1796000000000\"},"
                + "{\"msgId\":\"m1210-a\",\"fromUserId\":\"BOT-13885\",\"direction\":0,\"msgType\":29,\"content\":\"\","
                + "\"sendTime\":\"1796000001000\",\"paramJson\":\"{\\\"streamStatus\\\":3}\"}]}}");
        VoiceAssistantTaskFragment session = tab.open();

        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(STREAM_PATH) != null);
        // The stream request names the message still being written, m1210-a, as a form field
        // rather than as JSON.
        assertEquals("messageId=m1210-a", tab.signedIn.backend.request(STREAM_PATH));
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        List<String> shown = ShownTexts.awaitText(chat, answer);
        assertTrue(shown.toString(), shown.contains(answer));
        assertTrue(shown.toString(), shown.contains("When is the team lunch?"));
    }

    /**
     * Builds an outgoing text message (direction 1, msgType 2) as the list returns it; id and text
     * are pasted in without escaping, so text must hold no quote or backslash.
     */
    private static String question(String id, String text, long sendTime) {
        return "{\"msgId\":\"" + id + "\",\"direction\":1,\"msgType\":2,\"content\":\"" + text + "\",\"sendTime\":\"" + sendTime + "\"}";
    }

    @Test
    public void newerMessagesAreSyncedWhenTheNetworkComesBack() throws Exception {
        signIn("1901");
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":["
                + question("m1901-1", "Is the room booked?", 1796000000000L) + "]}}");
        VoiceAssistantTaskFragment session = tab.open();
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        // Waits for the first load so the syncs below start from a session that already holds
        // m1901-1.
        ShownTexts.awaitText(chat, "Is the room booked?");

        // The backend refuses the first sync: the session shows what it had.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}");
        // The connectivity broadcast alone triggers the sync; no user action is involved.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The session only learns m1901-1 from the first load, so a list request carrying that id
        // is the sync and not the initial load.
        BackgroundWork.awaitAnswer(() -> String.valueOf(tab.signedIn.backend.request(AssistantTab.LIST_PATH)).contains("m1901-1"));
        JSONObject asked = new JSONObject(tab.signedIn.backend.request(AssistantTab.LIST_PATH));
        assertEquals("new", asked.getString("type"));
        assertEquals("m1901-1", asked.getString("msgId"));
        assertTrue(ShownTexts.laidOutTexts(chat).contains("Is the room booked?"));

        // Asked on another device meanwhile: the backend lists it after the last message the session has.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":["
                + question("m1901-2", "Book it for 3 pm.", 1796000060000L) + "]}}");
        // The same broadcast again; this time the backend answers with only the newer message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<String> shown = ShownTexts.awaitText(chat, "Book it for 3 pm.");
        // Both must be shown, so the synced message is added to the chat rather than replacing
        // what was there.
        assertTrue(shown.toString(), shown.contains("Book it for 3 pm.") && shown.contains("Is the room booked?"));
    }
}
