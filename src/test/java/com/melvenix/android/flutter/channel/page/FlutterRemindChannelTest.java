/*
 * Tests the strong reminder banner through its Flutter channel calls, using a backend that answers
 * MARK_PATH with success. A show call on the UI channel starts FlutterRemindActivity from the only
 * screen open. The banner built from that intent then starts the chat and finishes itself when
 * dismissed. The backend records each request body, so the mark's ids can be checked. Closing the
 * backend makes the later mark answer "false".
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.im.chat.ui.ChatActivity;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.activity.FlutterRemindActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The strong reminder banner drawn by Flutter, shown when a page asks for it, as its Dart page calls the
 * StrongReminder group: the reminded message marked for later (the server answering), the message opened in
 * its chat, the banner closed, and a mark the server refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRemindChannelTest {

    /**
     * The server path for marking a message. It is mapped to a success answer at sign-in and read
     * back with backend.request.
     */
    private static final String MARK_PATH = "/msgassist/message/mark/create.json";

    /**
     * Set by the test and closed in endProcess after it.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theReminderMarksItsMessageOpensItAndCloses() throws Exception {
        // The answers map makes MARK_PATH reply with success and an empty data object.
        signedIn = new SignedInHome("1595", Map.of(MARK_PATH, "{\"success\":true,\"data\":{}}"));
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch is read from the plain activity built just before, because it is the only
        // screen open.
        FlutterPages.send(FlutterPages.UI, "strongReminderViewShow", Map.of("type", "schedule", "height", 80));
        Intent open = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(FlutterRemindActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("alert_page", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        // The height of 80 passes through as an int extra. The default of 0 would mean the extra
        // was missing.
        assertEquals(80, open.getIntExtra("height", 0));
        FlutterRemindActivity banner = Robolectric.buildActivity(FlutterRemindActivity.class, open).setup().get();

        Map<String, Object> message = Map.of("params", Map.of("groupId", "crew-1595", "msgId", "m1595"));
        // success comes back as the string "true", not a Boolean.
        assertEquals("true", ((Map<?, ?>) FlutterPages.data("strongReminderLater", message)).get("success"));
        // The body the backend received for MARK_PATH must carry both the message id and the group
        // id.
        String marked = signedIn.backend.request(MARK_PATH);
        assertTrue(marked, marked.contains("m1595") && marked.contains("crew-1595"));

        FlutterPages.send(FlutterPages.DATA, "strongReminderCheck", message);
        // The chat intent is taken from the banner's shadow, so the banner is the screen that
        // starts the chat.
        Intent chat = Shadows.shadowOf(banner).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("crew-1595", chat.getStringExtra("groupId"));
        assertEquals("m1595", chat.getStringExtra("msgId"));

        FlutterPages.send(FlutterPages.UI, "strongReminderViewDismiss", null);
        // Runs the main looper's pending work, so the dismiss has taken effect before isFinishing
        // is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isFinishing());

        // A message the server will not mark.
        Map<String, Object> other = Map.of("params", Map.of("groupId", "crew-1595", "msgId", "m1596"));
        // With the backend closed the mark cannot succeed, and the same call now answers "false".
        signedIn.backend.close();
        assertEquals("false", ((Map<?, ?>) FlutterPages.data("strongReminderLater", other)).get("success"));
    }
}
