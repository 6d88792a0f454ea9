/*
 * Builds a session of twenty sent questions, moves the chat list to its first row from code, then
 * brings the network back and checks that the list is at its latest row again. The network's
 * return is faked by giving the active network an internet capability and sending the connectivity
 * broadcast. The list answer is emptied first, so the return to the end cannot come from new
 * messages.
 */
package com.galvonex.voiceassistant.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The assistant session's list follows its latest message: when the network comes back while the list stands off
 * its end without the user having dragged it away, it returns to the latest message.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantFollowLatestTest {

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    @After
    public void endProcess() throws Exception {
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void backOnlineTheListReturnsToTheLatestMessage() throws Exception {
        // Cleared here as well as in the after-step, because this test has no before-step.
        TapGuard.forgetLastTap();
        tab = new AssistantTab("3760", answers);
        StringBuilder list = new StringBuilder();
        // Twenty questions one minute apart: question i has sendTime 1796000000000 + i × 60000, so
        // question 20, the newest, has 1796001200000.
        for (int i = 1; i <= 20; i++) {
            // A comma goes before every item from the second one on, so the JSON array has none at
            // its ends.
            list.append(i > 1 ? "," : "").append("{\"msgId\":\"m3760-").append(i)
                    .append("\",\"direction\":1,\"msgType\":2,\"content\":\"Question ").append(i)
                    .append("\",\"sendTime\":\"").append(1796000000000L + i * 60000L).append("\"}");
        }
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[" + list + "]}}");
        VoiceAssistantTaskFragment session = tab.open();
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        // The session first shows the end of the list, where question 20 is.
        assertTrue(ShownTexts.awaitText(chat, "Question 20").contains("Question 20"));

        // Moved to its top by the app, not dragged by the user: the list still follows the latest.
        chat.scrollToPosition(0);
        // After the move question 20 is no longer laid out, which proves the list stands off its
        // end.
        List<String> moved = ShownTexts.laidOutTexts(chat);
        assertFalse(moved.toString(), moved.contains("Question 20"));

        // Back online, with nothing newer on the backend.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is set on the currently active network before the broadcast, so anything
        // that checks it on receipt finds the network online.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wait covers the reload after the broadcast and the scroll back to the end.
        List<String> shown = ShownTexts.awaitText(chat, "Question 20");
        assertTrue(shown.toString(), shown.contains("Question 20"));
    }
}
