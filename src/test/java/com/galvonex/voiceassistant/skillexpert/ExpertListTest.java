/*
 * Covers the expert market screen under Robolectric, with a fake backend fed canned JSON replies
 * keyed by request path. Each test loads its replies into the shared map and opens the assistant
 * tab. It then follows an assistant link that starts the host activity, and builds that activity
 * from the recorded intent. Assertions read both the rendered rows and the request the backend
 * recorded for a path, so a test checks what was asked as well as what was shown. A reply can be
 * swapped mid-test so the next request on that path gets the new answer; this is how refusals and
 * post-delete lists are set up.
 */
package com.galvonex.voiceassistant.skillexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.assistant.schema.AssistantSchemeHandler;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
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
 * The expert market, opened from the assistant link {@code expertList}: the official experts listed from the backend,
 * one tapped and its detail asked and shown over the list, a detail the backend refuses told in a toast; the user's own
 * experts ("My experts"), one deleted from its detail's menu after its confirm and the list asked again without it; an
 * expert tried from the list, the market closed and the expert and its first message put into the assistant's input.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertListTest {

    /**
     * Backend paths that key the fake replies; the same path is used to read back the request the
     * screen sent.
     */
    private static final String LIST = "/skillmarket/api/user-experts/list";
    private static final String DELETE = "/skillmarket/api/user-experts/delete";
    private static final String DETAIL = "/skillmarket/api/user-experts/detail";

    /**
     * Reply JSON keyed by path, shared with the tab; tests may overwrite an entry between steps.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;
    /**
     * Controller of the open market screen, or null when none is open; tryExpert destroys its own
     * screen and clears this.
     */
    private ActivityController<SkillExpertHostActivity> screen;

    /**
     * The screen is torn down only if one is still held, so a screen already destroyed in
     * tryExpert is not destroyed twice.
     */
    @After
    public void endProcess() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        tab.close();
    }

    @Test
    public void anExpertIsListedAndItsDetailShownAndARefusedDetailIsTold() throws Exception {
        tab = new AssistantTab("1951", answers);
        // One official expert, reported as total 1 on page 1 with page size 20.
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"id\":\"e1951\","
                + "\"expertName\":\"contract_reviewer\",\"displayName\":\"Contract reviewer\",\"displayNameEn\":\"Contract reviewer\","
                + "\"type\":\"official\",\"description\":\"Checks contracts\",\"descriptionEn\":\"Checks contracts\"}]}}");
        // The detail reply is a refusal carrying an error text, which the screen is expected to
        // show as a toast.
        answers.put(DETAIL, "{\"success\":false,\"error\":\"Expert is offline\"}");
        tab.open();
        // The expertList page link starts the host activity from the home activity; that started
        // intent is what the screen is built from.
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=expertList");
        Intent started = Shadows.shadowOf(tab.home).getNextStartedActivity();
        assertEquals(SkillExpertHostActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, started).setup();
        RecyclerView list = screen.get().findViewById(R.id.rvExperts);
        assertTrue(ShownTexts.awaitText(list, "Contract reviewer").contains("Checks contracts"));
        // The list request asked for official experts.
        assertEquals("official", new JSONObject(tab.signedIn.backend.request(LIST)).getString("type"));

        ShownTexts.rowShowing(list, "Contract reviewer").performClick();
        // First waits until a detail request has gone out, then until the toast shows the
        // backend's error. The detail container must stay hidden after a refusal.
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(DETAIL) != null);
        ShownTexts.await(() -> "Expert is offline".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Expert is offline", ShadowToast.getTextOfLatestToast());
        View details = screen.get().findViewById(R.id.detailContainer);
        assertFalse(details.isShown());

        // A successful detail replaces the refusal, so tapping the same row again shows the detail
        // over the list.
        answers.put(DETAIL, "{\"success\":true,\"data\":{\"id\":\"e1951\",\"expertName\":\"contract_reviewer\","
                + "\"displayName\":\"Contract reviewer\",\"displayNameEn\":\"Contract reviewer\",\"type\":\"official\","
                + "\"description\":\"Reads each clause for risks\",\"descriptionEn\":\"Reads each clause for risks\"}}");
        ShownTexts.rowShowing(list, "Contract reviewer").performClick();
        assertTrue(ShownTexts.awaitText(details, "Reads each clause for risks").contains("Contract reviewer"));
        // The detail request names the expert by id and by type.
        JSONObject asked = new JSONObject(tab.signedIn.backend.request(DETAIL));
        assertEquals("e1951", asked.getString("id"));
        assertEquals("official", asked.getString("type"));

        // Back closes only the detail, leaving the list showing.
        screen.get().onBackPressed();
        ShownTexts.await(() -> !details.isShown());
        assertFalse(details.isShown());
        assertTrue(list.isShown());
    }

    @Test
    public void aPersonalExpertIsDeletedFromItsDetail() throws Exception {
        tab = new AssistantTab("1959", answers);
        // The same personal expert serves both the first load and the Mine load.
        String mine = "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"id\":\"e1959\","
                + "\"expertName\":\"trip_planner\",\"displayName\":\"Trip planner\",\"displayNameEn\":\"Trip planner\",\"type\":\"personal\"}]}}";
        answers.put(LIST, mine);
        answers.put(DETAIL, "{\"success\":true,\"data\":{\"id\":\"e1959\",\"expertName\":\"trip_planner\",\"displayName\":\"Trip planner\","
                + "\"displayNameEn\":\"Trip planner\",\"type\":\"personal\",\"description\":\"Plans my trips\",\"descriptionEn\":\"Plans my trips\"}}");
        answers.put(DELETE, "{\"success\":true}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=expertList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        RecyclerView list = screen.get().findViewById(R.id.rvExperts);
        ShownTexts.awaitText(list, "Trip planner");
        // The first load already shows this expert, so the wait on a list request with type
        // personal is what shows that Mine asked again.
        screen.get().findViewById(R.id.btnMine).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(LIST).contains("personal"));
        assertTrue(ShownTexts.awaitText(list, "Trip planner").contains("Trip planner"));

        ShownTexts.rowShowing(list, "Trip planner").performClick();
        View details = screen.get().findViewById(R.id.detailContainer);
        ShownTexts.awaitText(details, "Plans my trips");
        // The empty list is set before deleting, so the reload that follows the delete shows no
        // rows.
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":0,\"pageNum\":1,\"pageSize\":20,\"list\":[]}}");
        // The more icon opens a popup menu whose delete entry raises a confirm dialog; only its
        // confirm button sends the delete.
        details.findViewById(R.id.ivMore).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_expert_more_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(DELETE) != null);
        // The delete request names the expert by expertName, not by id.
        assertEquals("trip_planner", new JSONObject(tab.signedIn.backend.request(DELETE)).getString("expertName"));
        // Waits for both effects of a successful delete: the detail is closed and the reloaded
        // list no longer has the row.
        ShownTexts.await(() -> !details.isShown() && !ShownTexts.laidOutTexts(list).contains("Trip planner"));
        assertFalse(details.isShown());
        assertFalse(ShownTexts.laidOutTexts(list).contains("Trip planner"));
    }

    @Test
    public void mineWhoseListIsRefusedNoLongerShowsTheOfficialExperts() throws Exception {
        tab = new AssistantTab("2703", answers);
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":1,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"id\":\"e2703\","
                + "\"expertName\":\"contract_reviewer\",\"displayName\":\"Contract reviewer\",\"displayNameEn\":\"Contract reviewer\","
                + "\"type\":\"official\"}]}}");
        tab.open();
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=expertList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        RecyclerView list = screen.get().findViewById(R.id.rvExperts);
        ShownTexts.awaitText(list, "Contract reviewer");

        // The refusal is set before switching to Mine, so the personal list request fails. The
        // official row must still be gone rather than left over from the first load.
        answers.put(LIST, "{\"success\":false}");
        // The market's own "Mine" button, beside its list (the skill list has one too).
        ((View) list.getParent()).findViewById(R.id.btnMine).performClick();
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(LIST).contains("personal"));
        // The refused request was still a personal-list request.
        assertEquals("personal", new JSONObject(tab.signedIn.backend.request(LIST)).getString("type"));
        ShownTexts.await(() -> !ShownTexts.laidOutTexts(list).contains("Contract reviewer"));
        assertFalse(ShownTexts.laidOutTexts(list).toString(), ShownTexts.laidOutTexts(list).contains("Contract reviewer"));
    }

    /** Opens the expert market from its link, taps the expert's try button and gives the market screen. */
    private SkillExpertHostActivity tryExpert(String name) throws Exception {
        // Each call opens a fresh market screen from the link and stores it in screen.
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?page=expertList");
        screen = Robolectric.buildActivity(SkillExpertHostActivity.class, Shadows.shadowOf(tab.home).getNextStartedActivity())
                .setup();
        RecyclerView list = screen.get().findViewById(R.id.rvExperts);
        ShownTexts.awaitText(list, name);
        // btnSummon is the try button inside the expert's row.
        ShownTexts.rowShowing(list, name).findViewById(R.id.btnSummon).performClick();
        SkillExpertHostActivity market = screen.get();
        // The screen is destroyed here and the field cleared, so endProcess does not destroy it
        // again. The returned activity can still be asked whether it is finishing.
        screen.pause().stop().destroy();
        screen = null;
        return market;
    }

    @Test
    public void aTriedExpertClosesTheMarketAndItsFirstMessageIsInTheAssistantsInput() throws Exception {
        tab = new AssistantTab("2350", answers);
        // Two official experts; only the first has a default first prompt, so the second takes the
        // fallback path below.
        answers.put(LIST, "{\"success\":true,\"data\":{\"total\":2,\"pageNum\":1,\"pageSize\":20,\"list\":[{\"id\":\"e2350\","
                + "\"expertName\":\"contract_reviewer\",\"displayName\":\"Contract reviewer\",\"displayNameEn\":\"Contract reviewer\","
                + "\"type\":\"official\",\"defaultInitPrompt\":[\"Review my supplier contract\"],"
                + "\"defaultInitPromptEn\":[\"Review my supplier contract\"]},{\"id\":\"e2351\",\"expertName\":\"trip_planner\","
                + "\"displayName\":\"Trip planner\",\"displayNameEn\":\"Trip planner\",\"type\":\"official\"}]}}");
        VoiceAssistantTaskFragment session = tab.open();
        // Trying the first expert finishes the market, fills the input with its default prompt and
        // shows its display name above the input.
        assertTrue(tryExpert("Contract reviewer").isFinishing());
        EditText input = session.requireView().findViewById(R.id.etInput);
        TextView expert = session.requireView().findViewById(R.id.tvSelectedExpertName);
        assertEquals("Review my supplier contract", input.getText().toString());
        assertTrue(expert.isShown());
        assertEquals("Contract reviewer", expert.getText().toString());

        // An expert with no first message of its own: the input asks for it by its name.
        assertTrue(tryExpert("Trip planner").isFinishing());
        // The fallback wording is not fixed here; the test only checks that it names the new
        // expert and that the previous expert's prompt is gone.
        String asked = input.getText().toString();
        assertTrue(asked, asked.contains("Trip planner") && !asked.contains("supplier"));
        assertEquals("Trip planner", expert.getText().toString());
    }

    @Test
    public void aPreFilledLinkNamingAnExpertPutsItAndItsFirstMessageIntoTheAssistantsInput() throws Exception {
        tab = new AssistantTab("2702", answers);
        // Only a detail reply is set, because the preFilled link fetches the expert's detail
        // without opening the market.
        answers.put(DETAIL, "{\"success\":true,\"data\":{\"id\":\"e2702\",\"expertName\":\"contract_reviewer\","
                + "\"displayName\":\"Contract reviewer\",\"displayNameEn\":\"Contract reviewer\",\"type\":\"official\","
                + "\"defaultInitPrompt\":[\"Review my supplier contract\"],\"defaultInitPromptEn\":[\"Review my supplier contract\"]}}");
        VoiceAssistantTaskFragment session = tab.open();
        // The link names the expert by expertName; the detail request carries that name and the
        // official type, and the reply's first prompt fills the input.
        AssistantSchemeHandler.handleAssistantUriString(tab.home, "cloudhub://assistant?type=preFilled&expert=contract_reviewer");
        BackgroundWork.awaitAnswer(() -> tab.signedIn.backend.request(DETAIL) != null);
        JSONObject asked = new JSONObject(tab.signedIn.backend.request(DETAIL));
        assertEquals("contract_reviewer", asked.getString("expertName"));
        assertEquals("official", asked.getString("type"));
        EditText input = session.requireView().findViewById(R.id.etInput);
        TextView expert = session.requireView().findViewById(R.id.tvSelectedExpertName);
        ShownTexts.await(() -> "Review my supplier contract".equals(input.getText().toString()));
        assertEquals("Review my supplier contract", input.getText().toString());
        assertEquals("Contract reviewer", expert.getText().toString());

        // A skill name over 100 characters: the link is refused with its tip, the input left as it was.
        AssistantSchemeHandler.handleAssistantUriString(tab.home,
                "cloudhub://assistant?type=preFilled&query=Hi&skill=weekly_report&skillName=" + "n".repeat(101));
        // The main looper is drained so the refusal toast has been posted before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ai_assistant_skill_name_length_limit_tip),
                ShadowToast.getTextOfLatestToast());
        // The input still holds the earlier prompt, which shows the refused link changed nothing.
        assertEquals("Review my supplier contract", input.getText().toString());
    }
}
