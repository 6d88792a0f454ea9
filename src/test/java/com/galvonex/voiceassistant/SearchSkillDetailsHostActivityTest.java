package com.galvonex.voiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.voiceassistant.agentproduct.ui.ConversationFilesActivity;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillDetailsHostActivity;
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillMainActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.RuntimeEnvironment;

/**
 * The home's AI assistant tab: a typed @ opening the member picker on the user's recent contacts, a name searched
 * at the backend, the colleague found picked and put into the input as a mention, and sent with the question; the
 * skill search that a typed / opens, its conversation-files row opening the session's files from the backend, one
 * picked, handed back through the skill search into the input and sent with the question.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSkillDetailsHostActivityTest {

    /** The backend's colleague search, and the session's files. */
    private static final String SEARCH_PATH = "/user-search-service/user/search";
    private static final String FILES_PATH = "/assistant-buddy/api/agentProduct/by-task";

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    @Before
    public void signIn() throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab("1131", answers);
        answers.put(AssistantTab.SEND_PATH, "{\"success\":true,\"data\":{\"msgId\":\"m1131-q\",\"sendTime\":\"1796000000000\"}}");
        answers.put(AssistantTab.LIST_PATH, "{\"success\":true,\"data\":{\"more\":false,\"list\":[]}}");
    }

    @After
    public void endProcess() throws Exception {
        // The picker's searches end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.search.");
        tab.close();
        TapGuard.forgetLastTap();
    }

    @Test
    public void memberPickedAfterAtIsMentionedInTheInput() throws Exception {
        VoiceAssistantTaskFragment session = tab.open();
        // A colleague the user chatted with lately.
        PersonDetail nora = StoredPeople.person("p1132", "Nora Vale");
        nora.wbUserId = "u1132";
        nora.lastUseTime = "1796000000000";
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdateList(new ArrayList<>(List.of(nora)), false);
        RecentContactCacheItem.insertOrUpdateByPersons(List.of(nora));

        // An @ typed at the end of the question opens the member picker.
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("Ask ");
        input.setSelection(input.length());
        input.getText().append("@");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        assertEquals(SearchSkillDetailsHostActivity.class.getName(), started.intent.getComponent().getClassName());
        SearchSkillDetailsHostActivity picker = Robolectric.buildActivity(SearchSkillDetailsHostActivity.class,
                started.intent).setup().get();
        RecyclerView members = picker.findViewById(R.id.rv_search_skill);
        ShownTexts.awaitText(members, "Nora Vale");
        // A typed name is searched at the backend; its colleague is picked and confirmed.
        answers.put(SEARCH_PATH, "{\"success\":true,\"data\":{\"hasMore\":false,\"list\":[{\"id\":\"p1133\","
                + "\"name\":\"Owen Hart\",\"wbUserId\":\"u1133\",\"department\":\"Sales\",\"status\":3}]}}");
        EditText keyword = picker.findViewById(R.id.et_search_skill);
        keyword.setText("Owen");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShownTexts.awaitText(members, "Owen Hart");
        assertEquals("Owen", new JSONObject(tab.signedIn.backend.request(SEARCH_PATH)).getString("word"));
        ShownTexts.rowShowing(members, "Owen Hart").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());

        Shadows.shadowOf(tab.home).receiveResult(started.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ask @Owen Hart ", input.getText().toString());
        input.append("for the report");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(AssistantTab.SEND_PATH) != null);
        // Sent, the question carries the mention of the picked colleague.
        JSONObject sent = new JSONObject(tab.signedIn.backend.request(AssistantTab.SEND_PATH));
        assertEquals("Ask @Owen Hart for the report", sent.getString("content"));
        JSONObject mention = new JSONObject(sent.getString("param")).getJSONArray("desc").getJSONObject(0);
        assertEquals("at", mention.getString("type"));
        assertEquals("u1133", mention.getString("data"));
        assertEquals(4, mention.getInt("start"));
    }

    @Test
    public void conversationFilePickedAfterSlashIsPutIntoTheInput() throws Exception {
        answers.put(FILES_PATH, "{\"success\":true,\"data\":{\"groups\":[{\"taskId\":\"assistant_default_session\","
                + "\"files\":[{\"fileId\":\"f1131\",\"name\":\"Offsite budget.xlsx\",\"ext\":\"xlsx\",\"size\":4096}]}]}}");
        VoiceAssistantTaskFragment session = tab.open();
        // A / typed at the end of the question opens the skill search, whose conversation-files row opens the picker.
        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("Sum up ");
        input.setSelection(input.length());
        input.getText().append("/");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult searchStarted = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        SearchSkillMainActivity search = Robolectric.buildActivity(SearchSkillMainActivity.class, searchStarted.intent)
                .setup().get();
        RecyclerView categories = search.findViewById(R.id.recycler_view);
        String filesTitle = RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_task_conversation_files);
        ShownTexts.awaitText(categories, filesTitle);
        ShownTexts.rowShowing(categories, filesTitle).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pickerStarted = Shadows.shadowOf(search).getNextStartedActivityForResult();
        assertEquals(ConversationFilesActivity.class.getName(), pickerStarted.intent.getComponent().getClassName());
        ConversationFilesActivity picker = Robolectric.buildActivity(ConversationFilesActivity.class, pickerStarted.intent)
                .setup().get();
        RecyclerView files = picker.findViewById(R.id.rvConversationFiles);
        ShownTexts.awaitText(files, "Offsite budget.xlsx");
        assertEquals("assistant_default_session", new JSONObject(tab.signedIn.backend.request(FILES_PATH)).getString("taskId"));
        ShownTexts.rowShowing(files, "Offsite budget.xlsx").performClick();
        picker.findViewById(R.id.btnConfirmPick).performClick();
        assertTrue(picker.isFinishing());

        // The file goes back through the skill search to the input.
        Shadows.shadowOf(search).receiveResult(pickerStarted.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        Shadows.shadowOf(tab.home).receiveResult(searchStarted.intent, Shadows.shadowOf(search).getResultCode(),
                Shadows.shadowOf(search).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sum up /Offsite budget.xlsx ", input.getText().toString());

        // Sent, the question refers to the picked file.
        session.requireView().findViewById(R.id.imv_edit_input_send).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(AssistantTab.SEND_PATH) != null);
        JSONObject sent = new JSONObject(tab.signedIn.backend.request(AssistantTab.SEND_PATH));
        assertEquals("Sum up /Offsite budget.xlsx ", sent.getString("content"));
        JSONObject file = new JSONObject(sent.getString("param")).getJSONArray("desc").getJSONObject(0);
        assertEquals("aiProduct", file.getString("subtype"));
        assertEquals("f1131", file.getString("fileId"));
    }
}
