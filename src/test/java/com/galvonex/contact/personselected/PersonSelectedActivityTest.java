package com.galvonex.contact.personselected;

import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.colleague;
import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.idleFor;
import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.openAndPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.personselected.selected.PersonSelectedActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.common.CommonListItem;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The people picked in the person selector, opened from its bottom bar's count: one removed there,
 * the rest handed back to the selector, whose bar counts it and whose confirm opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSelectedActivityTest {

    private LocalBackend backend;

    /** The screens' requests go to a socket on this machine, which answers none of them. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> null);
    }

    @After
    public void endProcess() throws Exception {
        PersonContactsSelectActivityTest.endProcess(backend);
    }

    /** The picked people's screen that the selector's bottom bar count starts, for its result. */
    private static ShadowActivity.IntentForResult tapCount(PersonContactsSelectActivity selector)
            throws InterruptedException {
        selector.findViewById(R.id.contact_bottom_selected_count_root).performClick();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idleFor(50);
            started = Shadows.shadowOf(selector).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(PersonContactsSelectActivity.REQ_SELECTED_FROM, started.requestCode);
        return started;
    }

    /** Taps the remove button of the row that shows the name. */
    private static void remove(RecyclerView list, String name) {
        ShownTexts.laidOutTexts(list);
        CommonListItem row = ShownTexts.rowShowing(list, name).findViewById(R.id.item_person_selected_cli);
        row.getContactInfoHolder().getRightBtn().performClick();
    }

    /** Goes back from the picked people's screen and hands its result to the selector. */
    private static void back(PersonContactsSelectActivity selector, PersonSelectedActivity picked,
            ShadowActivity.IntentForResult opened) throws InterruptedException {
        picked.getTitleBar().getTopLeftBtn().performClick();
        ShadowActivity pickedShadow = Shadows.shadowOf(picked);
        assertTrue(picked.isFinishing());
        Shadows.shadowOf(selector).receiveResult(opened.intent, pickedShadow.getResultCode(),
                pickedShadow.getResultIntent());
        idleFor(200);
    }

    @Test
    public void oneOfTwoRemovedLeavesTheOtherToConfirm() throws Exception {
        PersonContactsSelectActivity selector =
                openAndPick("u23", "o23", colleague("p231", "Cai Lin"), colleague("p232", "Dan Moss"));
        TextView count = selector.findViewById(R.id.contact_bottom_selected_tv_count);
        assertEquals("2", count.getText().toString());

        ShadowActivity.IntentForResult opened = tapCount(selector);
        PersonSelectedActivity picked =
                Robolectric.buildActivity(PersonSelectedActivity.class, opened.intent).setup().visible().get();
        RecyclerView list = picked.findViewById(R.id.act_person_selected_rv);
        List<String> shown = ShownTexts.laidOutTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Cai Lin", "Dan Moss")));
        assertEquals(picked.getString(R.string.personcontact_select_common_view_title, "2"),
                picked.getTitleBar().getTopTitle());

        remove(list, "Cai Lin");
        idleFor(200);
        shown = ShownTexts.laidOutTexts(list);
        assertFalse(shown.toString(), shown.contains("Cai Lin"));
        assertTrue(shown.toString(), shown.contains("Dan Moss"));
        assertEquals(picked.getString(R.string.personcontact_select_common_view_title, "1"),
                picked.getTitleBar().getTopTitle());

        // Back hands the rest to the selector, which keeps it as its selection and stays open.
        back(selector, picked, opened);
        assertFalse(selector.isFinishing());
        assertEquals("1", count.getText().toString());
        // Confirmed with the one left, the selector opens the chat with that colleague.
        selector.findViewById(R.id.confirm_btn).performClick();
        Intent chat = null;
        for (int i = 0; i < 100 && chat == null; i++) {
            idleFor(50);
            chat = Shadows.shadowOf(selector).getNextStartedActivity();
        }
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p232", chat.getStringExtra("userId"));
    }

    @Test
    public void theLastRemovedLeavesNothingToConfirm() throws Exception {
        PersonContactsSelectActivity selector = openAndPick("u24", "o24", colleague("p241", "Eve Hart"));
        ShadowActivity.IntentForResult opened = tapCount(selector);
        PersonSelectedActivity picked =
                Robolectric.buildActivity(PersonSelectedActivity.class, opened.intent).setup().visible().get();
        remove(picked.findViewById(R.id.act_person_selected_rv), "Eve Hart");
        idleFor(200);
        assertEquals(picked.getString(R.string.personcontact_select_common_view_title, "0"),
                picked.getTitleBar().getTopTitle());

        // The empty selection handed back empties the selector's bar.
        back(selector, picked, opened);
        assertEquals("0", ((TextView) selector.findViewById(R.id.contact_bottom_selected_tv_count)).getText().toString());
        assertFalse(selector.findViewById(R.id.confirm_btn).isEnabled());
    }
}
