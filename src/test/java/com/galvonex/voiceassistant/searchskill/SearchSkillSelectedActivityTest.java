/*
 * Drives the member picker from end to end under Robolectric. Two colleagues are stored in the
 * person table and in the recent-contact cache. Typing @ after text in the assistant input starts
 * the picker for a result. The picker's count button starts the selected-members screen only once
 * someone is picked. Each started activity is built by hand from its recorded intent, and each
 * result is passed back by hand with receiveResult. The selected screen's result goes to the
 * picker first, then the picker's result goes to the home activity, so the two hand-offs must run
 * in that order.
 */
package com.galvonex.voiceassistant.searchskill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillDetailsHostActivity;
import com.galvonex.voiceassistant.searchskill.activity.SearchSkillSelectedActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.AssistantTab;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.TapGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The assistant input's member picker (a typed @): the count of picked colleagues opening the selected-members page,
 * which lists them; one removed there and the rest confirmed, mentioned in the input. The count with no one picked
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSkillSelectedActivityTest {

    /**
     * Shared with the tab as its table of backend answers; this test never puts one in.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private AssistantTab tab;

    /**
     * Waits for background work under the search package prefix to end before the tab is closed,
     * then clears the remembered last tap, which the test also clears on entry.
     */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.search.");
        tab.close();
        TapGuard.forgetLastTap();
    }

    /**
     * Builds a stored person whose wbUserId is "u" plus the id (id p1954 gives up1954) and whose
     * last-use time is fixed.
     */
    private static PersonDetail recentColleague(String id, String name) {
        PersonDetail person = StoredPeople.person(id, name);
        person.wbUserId = "u" + id;
        person.lastUseTime = "1796000000000";
        return person;
    }

    /**
     * Runs the tasks queued on the main looper, so posted UI work such as list updates and
     * activity starts has happened before the next check.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedMembersAreListedOneRemovedAndTheRestMentioned() throws Exception {
        TapGuard.forgetLastTap();
        tab = new AssistantTab("1953", answers);
        VoiceAssistantTaskFragment session = tab.open();
        List<PersonDetail> colleagues = List.of(recentColleague("p1954", "Nora Vale"), recentColleague("p1955", "Owen Hart"));
        // Any pending database migration is dealt with first by resetting the person cache. The
        // colleagues are then written to both the person table and the recent-contact cache, and
        // the picker is expected to list both.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // The List.of list is immutable, so a mutable copy is passed.
        XTPersonDataHelper.getInstance().insertOrUpdateList(new ArrayList<>(colleagues), false);
        RecentContactCacheItem.insertOrUpdateByPersons(colleagues);

        EditText input = session.requireView().findViewById(R.id.etInput);
        input.setText("Ask ");
        // The caret is moved to the end before @ is appended, so the @ follows "Ask " and the
        // final text starts "Ask @".
        input.setSelection(input.length());
        input.getText().append("@");
        idle();
        // The home activity's recorded intent is kept, because the picker's result is later
        // delivered against it.
        ShadowActivity.IntentForResult pickerStarted = Shadows.shadowOf(tab.home).getNextStartedActivityForResult();
        SearchSkillDetailsHostActivity picker = Robolectric.buildActivity(SearchSkillDetailsHostActivity.class,
                pickerStarted.intent).setup().get();
        RecyclerView members = picker.findViewById(R.id.rv_search_skill);
        // awaitText waits for the second colleague's row and returns the shown texts, which must
        // also hold the first colleague.
        assertTrue(ShownTexts.awaitText(members, "Owen Hart").contains("Nora Vale"));

        // With no one picked, the count opens nothing.
        picker.findViewById(R.id.show_cl_all_check).performClick();
        idle();
        // Null here means the picker started no activity while the selection was empty.
        assertNull(Shadows.shadowOf(picker).getNextStartedActivityForResult());

        // Tapping both rows picks them, so the same count button now starts the selected-members
        // screen for a result.
        ShownTexts.rowShowing(members, "Nora Vale").performClick();
        ShownTexts.rowShowing(members, "Owen Hart").performClick();
        idle();
        picker.findViewById(R.id.show_cl_all_check).performClick();
        idle();
        ShadowActivity.IntentForResult selectedStarted = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SearchSkillSelectedActivity.class.getName(), selectedStarted.intent.getComponent().getClassName());
        SearchSkillSelectedActivity selected = Robolectric.buildActivity(SearchSkillSelectedActivity.class,
                selectedStarted.intent).setup().get();
        RecyclerView list = selected.findViewById(R.id.recycler_view);
        List<String> shown = ShownTexts.laidOutTexts(list);
        assertTrue(shown.toString(), shown.contains("Nora Vale") && shown.contains("Owen Hart"));

        // Each row's remove control is found by its view tag rather than by an id.
        ShownTexts.rowShowing(list, "Owen Hart").findViewWithTag("search_skill_selected_remove").performClick();
        idle();
        shown = ShownTexts.laidOutTexts(list);
        assertFalse(shown.contains("Owen Hart"));
        assertTrue(shown.contains("Nora Vale"));
        // Confirming finishes the selected screen and leaves its result code and intent on its
        // shadow, ready for the hand-off below.
        selected.findViewById(R.id.confirm_button).performClick();
        idle();
        assertTrue(selected.isFinishing());

        // The confirmed list goes back through the picker, which closes with it, to the input.
        Shadows.shadowOf(picker).receiveResult(selectedStarted.intent, Shadows.shadowOf(selected).getResultCode(),
                Shadows.shadowOf(selected).getResultIntent());
        idle();
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(tab.home).receiveResult(pickerStarted.intent, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        idle();
        // Only the colleague who was kept is mentioned, as "@" plus the name and a trailing space
        // after the typed "Ask ".
        assertEquals("Ask @Nora Vale ", input.getText().toString());
    }
}
