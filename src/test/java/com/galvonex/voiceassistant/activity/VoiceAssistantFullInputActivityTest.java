/*
 * Tests the paths by which a question leaves the assistant tab for a helper screen and comes back.
 * Each helper is started for a result from the home, built by Robolectric from the intent the home
 * recorded, used, and then its result is handed to the home by hand. The order is fixed: the
 * started intent is read before the helper is built, and the result is delivered only after the
 * helper is finishing. A send is checked by waiting until the backend has recorded the send
 * request and then reading its JSON body.
 */
package com.galvonex.voiceassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillMainActivity;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home's AI assistant tab: the input's big-input button opening the full-screen input with what the input
 * holds, the question finished there handed back and sent; a file picked in the file picker that the input's
 * attachment panel opens, handed back into the input's attachment strip and sent with the question; a skill
 * found by the skill search that a typed / opens, put into the input.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantFullInputActivityTest {

    /**
     * Answer paths for the file picker's recent files and the skill search's suggestions; each
     * test puts its answer in before the tab opens.
     */
    private static final String RECENT_FILES_PATH = "/im-search/recentSearch/get";
    private static final String SKILLS_PATH = "/skillmarket/api/skill-management/suggest-list";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    @Before
    public void signIn() throws Exception {
        // The last-tap record is cleared so that a tap from an earlier test cannot bear on this
        // test's first tap.
        TapGuard.forgetLastTap();
        tab = new AssistantTab("1011", answers);
        // Every test may send, so the send path answers with a message id, and the list answer is
        // empty so the session opens with no history.
        answers.put(AssistantTab.SEND_PATH, "{\"success\":true,\"data\":{\"msgId\":\"m1011-q\",\"sendTime\":\"1796000000000\"}}");
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
    }

    @After
    public void endProcess() throws Exception {
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void questionFinishedInTheFullInputIsSent() throws Exception {
        VoiceAssistantTaskFragment session = tab.open();
        // A question of three lines brings up the big-input button.
        EditText input = session.requireView().findViewById(R.id.etInput);
        // Three lines joined by two newlines; at this length the big-input button is expected to
        // be visible.
        input.setText("Plan the offsite:\nday one\nday two");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View bigInput = session.requireView().findViewById(R.id.iv_enter_big_input);
        assertEquals(View.VISIBLE, bigInput.getVisibility());
        bigInput.performClick();

        // The home starts the full input for a result, and the home's shadow records that start.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(VoiceAssistantFullInputActivity.class.getName(), started.intent.getComponent().getClassName());
        VoiceAssistantFullInputActivity fullInput = Robolectric.buildActivity(VoiceAssistantFullInputActivity.class,
                started.intent).setup().get();
        EditText editor = fullInput.findViewById(R.id.et_input);
        // The full input opens holding the tab input's text, carried in the start intent.
        assertEquals("Plan the offsite:\nday one\nday two", editor.getText().toString());
        editor.append("\nday three");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The list answer is changed before sending so that the session's later list load includes
        // the sent question, which the chat then shows.
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"taskId\":\"assistant_default_session\",\"more\":false,\"list\":["
                + "{\"msgId\":\"m1011-q\",\"direction\":1,\"msgType\":2,\"content\":\"Plan the offsite:\\nday one\\nday two\\nday three\","
                + "\"sendTime\":\"1796000000000\"}]}}");
        // The send button here only finishes the full input with its result, and the test waits
        // for the send request only after that result is delivered.
        fullInput.findViewById(R.id.imv_edit_input_send).performClick();
        assertTrue(fullInput.isFinishing());

        // Robolectric does not route a finished activity's result on its own, so the result is
        // delivered to the home by hand with the same intent.
        Shadows.shadowOf(tab.home).receiveResult(started.intent, Shadows.shadowOf(fullInput).getResultCode(),
                Shadows.shadowOf(fullInput).getResultIntent());
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(AssistantTab.SEND_PATH) != null);
        JSONObject sent = new JSONObject(tab.signedIn.backend.request(AssistantTab.SEND_PATH));
        assertEquals("Plan the offsite:\nday one\nday two\nday three", sent.getString("content"));
        // The chat is read from the session's view, because the full input has already finished.
        RecyclerView chat = session.requireView().findViewById(R.id.recyclerView);
        List<String> shownChat = ShownTexts.awaitText(chat, "Plan the offsite:\nday one\nday two\nday three");
        assertTrue(shownChat.toString(), shownChat.contains("Plan the offsite:\nday one\nday two\nday three"));
    }

    @Test
    public void fileFromThePickerIsSentWithTheQuestion() throws Exception {
        // One group file whose param holds fileId, name, ext and size; the picker lists it by its
        // title.
        answers.put(RECENT_FILES_PATH, "{\"success\":true,\"data\":[{\"classify\":\"files\",\"data\":{\"type\":\"groupFile\","
                + "\"title\":\"Offsite plan.pdf\",\"groupId\":\"g1011\",\"msgId\":\"m1011-f\",\"fromUserId\":\"u1012\","
                + "\"param\":{\"fileId\":\"f1011\",\"name\":\"Offsite plan.pdf\",\"ext\":\"pdf\",\"size\":2048}}}]}");
        VoiceAssistantTaskFragment session = tab.open();
        // The + button opens the attachment panel; its documents entry opens the file picker.
        session.requireView().findViewById(R.id.imv_switch_file).performClick();
        // The attachment panel must be showing after the + tap before its documents entry can be
        // tapped.
        assertEquals(View.VISIBLE, session.requireView().findViewById(R.id.voiceFileContainer).getVisibility());
        session.requireView().findViewById(R.id.layout_assistant_attach_tt_file).performClick();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(TTFilesSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker covers the home, which takes its result as it comes back to the front.
        tab.signedIn.home.pause();
        TTFilesSelectActivity picker = Robolectric.buildActivity(TTFilesSelectActivity.class, started.intent).setup().get();
        RecyclerView files = picker.findViewById(R.id.rv_files);
        ShownTexts.awaitText(files, "Offsite plan.pdf");
        ShownTexts.rowShowing(files, "Offsite plan.pdf").performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result code and intent are passed on to the home unchanged.
        Shadows.shadowOf(tab.home).receiveResult(started.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        // Android delivers a result before onResume, so the result is handed over first and the
        // home is resumed afterwards.
        tab.signedIn.home.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The strip of chosen attachments shows once a file has come back.
        RecyclerView strip = session.requireView().findViewById(R.id.rv_voice_assistant_selected_attachments);
        assertEquals(View.VISIBLE, strip.getVisibility());
        List<String> attached = ShownTexts.laidOutTexts(strip);
        assertTrue(attached.toString(), attached.contains("Offsite plan.pdf"));

        // Sent, the question carries the file.
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(AssistantTab.SEND_PATH) != null);
        JSONObject sent = new JSONObject(tab.signedIn.backend.request(AssistantTab.SEND_PATH));
        // The send carries msgType 30, and param is a JSON string inside the body, so it is parsed
        // a second time to reach the files array.
        assertEquals(30, sent.getInt("msgType"));
        JSONObject file = new JSONObject(sent.getString("param")).getJSONArray("files").getJSONObject(0);
        // The picker's fileId comes back as file_id in the send, with the file's name alongside
        // it.
        assertEquals("f1011", file.getString("file_id"));
        assertEquals("Offsite plan.pdf", file.getString("name"));
    }

    @Test
    public void skillFoundBySearchIsPutIntoTheInput() throws Exception {
        // One skill with an internal skillName and a shown skillAlias; the alias is what the list
        // shows and what goes into the input.
        answers.put(SKILLS_PATH, "{\"success\":true,\"data\":{\"list\":[{\"skillName\":\"weekly-report-1011\","
                + "\"skillAlias\":\"Weekly report\",\"description\":\"Writes the week's report\"}]}}");
        VoiceAssistantTaskFragment session = tab.open();
        // A / typed at the end of the question opens the skill search.
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("Write it with ");
        // The cursor is placed at the end first so that the appended / sits where the cursor
        // stands.
        input.setSelection(input.length());
        input.getText().append("/");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(SearchSkillMainActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchSkillMainActivity search = Robolectric.buildActivity(SearchSkillMainActivity.class, started.intent).setup().get();
        EditText keyword = search.findViewById(R.id.search_edit);
        keyword.setText("weekly");
        // The main clock is moved on a second so that any delayed search has run before its
        // results are awaited.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView results = search.findViewById(R.id.recycler_view);
        ShownTexts.awaitText(results, "Weekly report");
        // The keyword appears as keyword=weekly in what was sent, not as a JSON field.
        assertTrue(tab.signedIn.backend.request(SKILLS_PATH).contains("keyword=weekly"));
        ShownTexts.rowShowing(results, "Weekly report").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Tapping a result finishes the search at once, with no confirm step.
        assertTrue(search.isFinishing());

        Shadows.shadowOf(tab.home).receiveResult(started.intent, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The alias follows the / with a trailing space, for example "Write it with " plus
        // "/Weekly report ", and the internal skillName is not shown.
        assertEquals("Write it with /Weekly report ", input.getText().toString());
    }
}
