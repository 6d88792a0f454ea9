/*
 * Covers the skill market screen in the same way: canned JSON replies keyed by backend path, a
 * host activity started by the skillList link and built from its recorded intent, and checks on
 * both the rendered rows and the recorded request. Two helpers drive a row's overflow menu. One
 * taps the on/off entry and returns its label; the other taps delete and confirms the dialog.
 * canTry reads a skill's on state from whether its try button is visible. Replies are swapped
 * between steps so the backend first accepts an action and then refuses it.
 */
package com.galvonex.voiceassistant.skillexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantEditText;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The skill market, opened from the assistant link {@code skillList}: the market's skills listed from the backend, one
 * turned off from its menu with the visibility request and shown off, and turning it on again refused and put back;
 * the user's own skills ("My skills"), one deleted from its menu after its confirm, a refused delete told; a skill tapped
 * and its detail asked and shown over the list, its usage and its SKILL.md.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillMarketTest {

    /**
     * DETAIL, VISIBLE and DELETE carry a skill name in the path, so they only answer for the
     * skills these tests use.
     */
    private static final String LIST = "/skillmarket/api/skill-management/list";
    private static final String DETAIL = "/skillmarket/api/skill-management/weekly_report/detail";
    private static final String DELETE = "/skillmarket/api/user-skills/meeting_notes";
    private static final String VISIBLE = "/skillmarket/api/skill-management/weekly_report/enableSkillVisible";

    /**
     * Reply JSON keyed by path, shared with the tab and overwritten between steps to change the
     * backend's answer.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;
    /**
     * Controller of the open market screen; endProcess destroys it if set.
     */
    private ActivityController<SkillExpertHostActivity> screen;

    /**
     * Destroys any screen still open before the tab is closed.
     */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        tab.close();
    }

    /** Opens the skill's menu from its row and taps its on/off entry, showing what the entry said. */
    private String switchFromMenu(RecyclerView list) {
        // The returned texts are discarded; the call is made only for its effect on the list
        // before the row lookup.
        ShownTexts.laidOutTexts(list);
        ShownTexts.rowShowing(list, "Weekly report").findViewById(R.id.iv_more).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView toggle = menu.getContentView().findViewById(R.id.tv_enable_toggle);
        // The label is read before the click so the caller can tell whether the entry offered to
        // turn the skill off or on.
        String said = toggle.getText().toString();
        toggle.performClick();
        return said;
    }

    /**
     * A skill counts as on while its row's try button is visible; any other visibility counts as
     * off.
     */
    private static boolean canTry(RecyclerView list) {
        ShownTexts.laidOutTexts(list);
        return ShownTexts.rowShowing(list, "Weekly report").findViewById(R.id.try_button).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aSkillIsTurnedOffFromItsMenuAndARefusedTurnOnGoesBack() throws Exception {
        tab = new AssistantTab("1952", answers);
        // One visible market skill at version 3, with the visibility request set to succeed.
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"skillName\":\"weekly_report\","
                + "\"skillAlias\":\"Weekly report\",\"skillAliasEn\":\"Weekly report\",\"description\":\"Writes my week up\","
                + "\"descriptionEn\":\"Writes my week up\",\"source\":\"skillMarket\",\"version\":\"3\",\"visible\":true}]}}");
        answers.put(VISIBLE, "{\"success\":true}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=skillList");
        Intent started = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertEquals(SkillExpertHostActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, started).setup();
        RecyclerView list = screen.get().findViewById(R.id.rvSkills);
        assertTrue(ShownTexts.awaitText(list, "Weekly report").contains("Writes my week up"));
        // The list request asked for the skillMarket type.
        assertEquals("skillMarket", new JSONObject(tab.signedIn.backend.request(LIST)).getString("type"));
        assertTrue(canTry(list));

        // A visible skill's menu offers disable. The resulting request carries skillName,
        // skillSource and enabled false, and once accepted the try button hides and the disabled
        // toast shows.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_skill_disable), switchFromMenu(list));
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(VISIBLE) != null);
        JSONObject off = new JSONObject(tab.signedIn.backend.request(VISIBLE));
        assertEquals("weekly_report", off.getString("skillName"));
        assertEquals("skillMarket", off.getString("skillSource"));
        assertFalse(off.getBoolean("enabled"));
        ShownTexts.await(() -> !canTry(list));
        assertFalse(canTry(list));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_skill_disabled_toast),
                ShadowToast.getTextOfLatestToast());

        // The refusal is set before the skill is turned on again. The wait checks the request
        // content for true, because this path already holds the earlier request with false.
        answers.put(VISIBLE, "{\"success\":false,\"error\":\"Skill is under review\"}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_skill_enable), switchFromMenu(list));
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(VISIBLE).contains("true"));
        ShownTexts.await(() -> "Skill is under review".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Skill is under review", ShadowToast.getTextOfLatestToast());
        // The try button stays hidden after the refused turn-on, so the skill is still shown as
        // off.
        assertFalse(canTry(list));
    }

    /** Opens a personal skill's menu, taps delete and confirms in the dialog. */
    private static void deleteFromMenu(RecyclerView list) {
        ShownTexts.laidOutTexts(list);
        ShownTexts.rowShowing(list, "Meeting notes").findViewById(R.id.iv_more).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void aPersonalSkillIsDeletedFromMySkillsAndARefusedDeleteIsTold() throws Exception {
        tab = new AssistantTab("1957", answers);
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"skillName\":\"meeting_notes\","
                + "\"skillAlias\":\"Meeting notes\",\"skillAliasEn\":\"Meeting notes\",\"source\":\"personal\",\"visible\":true}]}}");
        // The delete is refused first, so the row must survive and the error must be shown.
        answers.put(DELETE, "{\"success\":false,\"error\":\"Skill is in use\"}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=skillList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        ShownTexts.awaitText(screen.get().findViewById(R.id.rvSkills), "Meeting notes");
        // Mine shows its skills in a separate recycler view, which is the one the rest of this
        // test reads.
        screen.get().findViewById(R.id.btnMine).performClick();
        RecyclerView mine = screen.get().findViewById(R.id.skills_recycler_view);
        assertTrue(ShownTexts.awaitText(mine, "Meeting notes").contains("Meeting notes"));

        deleteFromMenu(mine);
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(DELETE) != null);
        ShownTexts.await(() -> "Skill is in use".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Skill is in use", ShadowToast.getTextOfLatestToast());
        // After the refused delete, the row is still listed.
        assertTrue(ShownTexts.laidOutTexts(mine).contains("Meeting notes"));

        // Both replies are swapped before the second delete: the delete is accepted and the reload
        // returns an empty list, so the row disappears.
        answers.put(DELETE, "{\"success\":true}");
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":0,\"pageNum\":1,\"pageSize\":20,\"list\":[]}}");
        deleteFromMenu(mine);
        String deleted = RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_skill_delete_success);
        ShownTexts.await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(deleted, ShadowToast.getTextOfLatestToast());
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(mine).contains("Meeting notes"));
        assertFalse(ShownTexts.laidOutTexts(mine).contains("Meeting notes"));
    }

    @Test
    public void aTappedSkillShowsItsUsageAndItsSkillMd() throws Exception {
        tab = new AssistantTab("1958", answers);
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"skillName\":\"weekly_report\","
                + "\"skillAlias\":\"Weekly report\",\"skillAliasEn\":\"Weekly report\",\"source\":\"skillMarket\",\"version\":\"3\",\"visible\":true}]}}");
        // The detail reply adds recommended queries and SKILL.md content that the list reply
        // lacks.
        answers.put(DETAIL, "{\"success\":true,\"data\":{\"skillName\":\"weekly_report\",\"skillAlias\":\"Weekly report\","
                + "\"skillAliasEn\":\"Weekly report\",\"description\":\"Writes my week up\",\"descriptionEn\":\"Writes my week up\","
                + "\"recommendedQueries\":[\"Sum up this week\"],\"recommendedQueriesEn\":[\"Sum up this week\"],\"source\":\"skillMarket\","
                + "\"version\":\"3\",\"visible\":true,\"skillMdContent\":\"Collects the week's chats\"}}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=skillList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        RecyclerView list = screen.get().findViewById(R.id.rvSkills);
        ShownTexts.awaitText(list, "Weekly report");
        ShownTexts.rowShowing(list, "Weekly report").performClick();

        View details = screen.get().findViewById(R.id.detailContainer);
        assertTrue(ShownTexts.awaitText(details, "Sum up this week").contains("Writes my week up"));
        String asked = tab.signedIn.backend.request(DETAIL);
        // The detail request carries the list row's source and version as query parameters.
        assertTrue(asked, asked.contains("source=skillMarket") && asked.contains("version=3"));
        // The advanced tab shows the SKILL.md text, which the usage view does not.
        screen.get().findViewById(R.id.tvTabAdvanced).performClick();
        TextView skillMd = screen.get().findViewById(R.id.tvMarkdownContent);
        ShownTexts.await(() -> skillMd.getText().toString().contains("Collects the week's chats"));
        assertTrue(skillMd.getText().toString(), skillMd.getText().toString().contains("Collects the week's chats"));
    }

    @Test
    public void aTriedSkillIsInTheAssistantsInputWithItsFirstQuery() throws Exception {
        tab = new AssistantTab("2701", answers);
        // The first recommended query is a single space, so the second one is expected to be used.
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"skillName\":\"weekly_report\","
                + "\"skillAlias\":\"Weekly report\",\"skillAliasEn\":\"Weekly report\",\"source\":\"skillMarket\",\"visible\":true,"
                + "\"recommendedQueries\":[\" \",\"Write up my week\"],\"recommendedQueriesEn\":[\" \",\"Write up my week\"]}]}}");
        VoiceAssistantTaskFragment session = tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=skillList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        RecyclerView list = screen.get().findViewById(R.id.rvSkills);
        ShownTexts.awaitText(list, "Weekly report");
        // Tapping the row's try button puts the skill into the assistant's input without the test
        // building another activity.
        ShownTexts.rowShowing(list, "Weekly report").findViewById(R.id.try_button).performClick();
        VoiceAssistantEditText input = session.requireView().findViewById(R.id.etInput);
        // The skill stands first, as a mention, then its first query that is not blank.
        String text = input.getText().toString();
        assertTrue(text, text.contains("Weekly report") && text.endsWith("Write up my week"));
        // The first mark block in the input holds the skill's name behind its shown alias.
        assertEquals("weekly_report", input.getMarkBlocks().get(0).getData());
    }
}
