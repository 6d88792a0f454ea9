/*
 * Drives the memory settings screen the way a user reaches it. A test user's assistant tab is
 * signed in with canned backend answers, the settings link is passed to the scheme handler, and
 * the activity it starts is built from the recorded intent. The answers sit in one map that the
 * tab's backend reads, so each test changes a path's answer before the action that sends the
 * request. The backend hands back what was sent to a path, or null before any request, and the
 * tests read that back to check each request.
 */
package com.galvonex.voiceassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The assistant's memory page, opened from the assistant link {@code settings} with filter {@code memory}: its
 * memory sources listed from the backend, one switched off with the config request, and a refused switch put back;
 * its "about your memory" row opening what the assistant remembers, changed by a typed request.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantMemoryTest {

    /**
     * The source list and its switches share this config path, so its answer both fills the list
     * and replies to a switch.
     */
    private static final String CONFIG = "/im-assistant/api/v1/memory-source/config";
    private static final String RENDER = "/im-assistant/api/v1/memory-hub/render";
    private static final String MODIFY = "/im-assistant/api/v1/memory-hub/modify";

    /**
     * Path to canned answer, filled by the tests and read by the tab's backend; it is a concurrent
     * map so answers can change while background requests read them.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;
    /**
     * Kept so the after-step can take the screen through pause, stop and destroy; it stays null if
     * a test fails before the screen is built.
     */
    private ActivityController<AssistantSettingActivity> screen;

    /**
     * Builds the config answer with chats on or off and documents always on; config(false), for
     * example, gives chats enabled false, the state the screen should show after a switch-off.
     */
    private static String config(boolean chatsOn) {
        return "{\"success\":true,\"data\":{\"id\":\"m1950\",\"sources\":[{\"sourceKey\":\"chats\",\"enabled\":" + chatsOn
                + "},{\"sourceKey\":\"documents\",\"enabled\":true}]}}";
    }

    @After
    public void endProcess() throws Exception {
        // The screen is torn down before the tab closes, and this is skipped when openMemory
        // failed before building it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        tab.close();
    }

    /**
     * Each test signs in its own user, so the tab is made here rather than in a before-step, and
     * the config answer is set before the screen opens so the list has sources to show.
     */
    private AssistantSettingActivity openMemory(String user) throws Exception {
        tab = new AssistantTab(user, answers);
        answers.put(CONFIG, config(true));
        tab.open();
        // The handler only starts the settings activity, so the test builds that activity itself
        // from the intent the home recorded.
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=settings&filter=memory");
        Intent started = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertEquals(AssistantSettingActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(AssistantSettingActivity.class, started).setup();
        return screen.get();
    }

    /**
     * Forces a layout so the source's row exists, then looks the switch up anew on each call
     * instead of holding it in a variable.
     */
    private CompoundButton switchOf(RecyclerView list, String source) {
        ShownTexts.laidOutTexts(list);
        return ShownTexts.rowShowing(list, source).findViewById(R.id.switch_source);
    }

    @Test
    public void aMemorySourceIsSwitchedOffAndARefusedSwitchGoesBack() throws Exception {
        RecyclerView list = openMemory("1950").findViewById(R.id.rv_memory_sources);
        assertTrue(ShownTexts.awaitText(list, "documents").contains("chats"));
        assertTrue(switchOf(list, "chats").isChecked());

        // Set before the tap so the reply to the switch request reports chats as off.
        answers.put(CONFIG, config(false));
        switchOf(list, "chats").performClick();
        // A request on this path is not enough by itself; it must name chats, which marks it as
        // the switch request.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(CONFIG) != null
                && tab.signedIn.backend.request(CONFIG).contains("chats"));
        // The switch sends only the changed source under sources, not the whole list.
        assertEquals("{\"sources\":{\"chats\":false}}", tab.signedIn.backend.request(CONFIG));
        ShownTexts.await(() -> !switchOf(list, "chats").isChecked());
        assertFalse(switchOf(list, "chats").isChecked());
        assertTrue(switchOf(list, "documents").isChecked());

        // A refusal: success is false and an error message is given.
        answers.put(CONFIG, "{\"success\":false,\"error\":\"Not allowed now\"}");
        switchOf(list, "documents").performClick();
        // The chats request already made this path non-null, so only the documents name tells the
        // new request apart.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(CONFIG).contains("documents"));
        // After the refusal the switch returns to on, the state it had before the tap.
        ShownTexts.await(() -> switchOf(list, "documents").isChecked());
        assertTrue(switchOf(list, "documents").isChecked());
        // The refusal is reported with the app's save-failed text, not the backend's error
        // message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_memory_save_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatIsRememberedIsShownAndChangedByATypedRequest() throws Exception {
        // Both answers are set before the screen opens: render supplies the memory text and modify
        // accepts a change.
        answers.put(RENDER, "{\"success\":true,\"data\":{\"format\":\"markdown\",\"content\":\"Prefers short answers\"}}");
        answers.put(MODIFY, "{\"success\":true}");
        AssistantSettingActivity memory = openMemory("1956");
        memory.findViewById(R.id.layout_about_your_memory).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView remembered = memory.findViewById(R.id.tv_memory_markdown);
        ShownTexts.await(() -> remembered.getText().toString().contains("Prefers short answers"));
        assertTrue(remembered.getText().toString(), remembered.getText().toString().contains("Prefers short answers"));

        // Nothing typed, nothing is sent.
        memory.findViewById(R.id.iv_memory_send_inline).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With an empty query no modify request is made, so nothing has been sent on that path.
        assertEquals(null, tab.signedIn.backend.request(MODIFY));

        // The render answer is swapped before sending, so the later re-read shows the changed
        // text.
        answers.put(RENDER, "{\"success\":true,\"data\":{\"format\":\"markdown\",\"content\":\"Calls the user Sam\"}}");
        EditText query = memory.findViewById(R.id.et_memory_query);
        query.setText("Call me Sam");
        memory.findViewById(R.id.iv_memory_send).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(MODIFY) != null);
        // The typed text goes out as the query field of a JSON body.
        assertEquals("Call me Sam", new org.json.JSONObject(tab.signedIn.backend.request(MODIFY)).getString("query"));
        // The query field is emptied once the change is sent.
        assertEquals("", query.getText().toString());
        // The changed memory is asked again two seconds later and shown.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // idleFor moved the main clock two seconds on so the delayed re-read could run, and this
        // wait covers its background reply.
        ShownTexts.await(() -> remembered.getText().toString().contains("Calls the user Sam"));
        assertTrue(remembered.getText().toString(), remembered.getText().toString().contains("Calls the user Sam"));
    }
}
