package com.galvonex.contact.personselected.groupType;

import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.colleague;
import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.idleFor;
import static com.galvonex.contact.personselected.PersonContactsSelectActivityTest.openAndPick;
import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.WebPages.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivityTest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.CreateGroupActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.WebPages;

import java.util.List;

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
 * The group type chosen in the person selector as the "+" menu's "create group chat" opens it: its
 * group type row (shown when the backend offers native group chats) opens the type screen on the
 * current type, the business group picked there is handed back, shown on the row and handed to the
 * type screen the next time, and the group made from the picked colleagues is asked of the backend
 * as a business group, its chat opened; the backend refusing native group chats leaves the row hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTypeSelectOperationActivityTest {

    private static final String SHOW_ENTRY_PATH = "/linkspace/spaceUser/app/isShowGroupChat";
    private static final String CREATE_PATH = "/xuntong/ecLite/convers/v3/createGroup.action";

    private LocalBackend backend;
    /** Whether the backend offers native group chats (the selector then shows its group type row). */
    private boolean offersNativeGroups = true;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (SHOW_ENTRY_PATH.equals(path) && offersNativeGroups) {
                    return new JSONObject().put("success", true).put("data",
                            new JSONObject("{\"showGroupChatByNative\":true,\"showGroupChatByH5\":false}")).toString();
                }
                if (CREATE_PATH.equals(path)) {
                    return new JSONObject().put("success", true).put("data", new JSONObject(
                            "{\"groupId\":\"g1041\",\"groupType\":2,\"groupName\":\"Ada Stone、Ben Cole\",\"status\":3,"
                                    + "\"participantIds\":[\"u1041\",\"p1042\",\"p1043\"]}")).toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @After
    public void endProcess() throws Exception {
        PersonContactsSelectActivityTest.endProcess(backend);
    }

    /** The screen of the class started for a result, waited for (the process's earlier starts passed over). */
    /** Hands the finished screen's result back to the screen that started it. */
    private static void handBack(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void aBusinessGroupChosenForThePickedColleaguesIsCreatedAsOne() throws Exception {
        PersonContactsSelectActivity selector =
                openAndPick("u1041", "o1041", colleague("p1042", "Ada Stone"), colleague("p1043", "Ben Cole"));
        View typeRow = selector.findViewById(R.id.relayout_create_group_type);
        await(() -> typeRow.getVisibility() == View.VISIBLE);
        TextView shownType = selector.findViewById(R.id.tv_selected_group_type);
        assertEquals("Normal group", shownType.getText().toString());

        // The row opens the type screen on the normal group, the type the selector holds.
        typeRow.performClick();
        ShadowActivity.IntentForResult toType = startedForResult(selector, GroupTypeSelectOperationActivity.class);
        assertEquals(PersonContactsSelectActivity.REQ_SELECT_GROUP_TYPE, toType.requestCode);
        GroupTypeSelectOperationActivity typeScreen =
                Robolectric.buildActivity(GroupTypeSelectOperationActivity.class, toType.intent).setup().visible().get();
        List<String> shown = screenTexts(typeScreen);
        assertTrue(shown.toString(), shown.containsAll(List.of("Group type", "Choose the type of the group to create",
                "Business group", "Normal group")));
        RadioButton business = typeScreen.findViewById(R.id.radio_option_first);
        RadioButton normal = typeScreen.findViewById(R.id.radio_option_second);
        assertTrue(normal.isChecked());

        // The business group tapped, and the screen left: the choice goes back to the selector's row.
        business.performClick();
        assertTrue(business.isChecked());
        assertFalse(normal.isChecked());
        typeScreen.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(typeScreen).getResultCode());
        handBack(selector, toType, typeScreen);
        assertEquals("Business group", shownType.getText().toString());

        // Opened again (a second on: the screens' start drops a repeat within 0.9 s), the type screen is given
        // the business group the selector kept.
        idleFor(1000);
        typeRow.performClick();
        ShadowActivity.IntentForResult again = startedForResult(selector, GroupTypeSelectOperationActivity.class);
        assertEquals(1, again.intent.getIntExtra(GroupTypeSelectOperationActivity.CURRENT_GROUP_SELECT_TYPE, 0));
        GroupTypeSelectOperationActivity reopened =
                Robolectric.buildActivity(GroupTypeSelectOperationActivity.class, again.intent).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio_option_first)).isChecked());
        reopened.onBackPressed();
        handBack(selector, again, reopened);
        assertEquals("Business group", shownType.getText().toString());

        // Confirmed: the group creation finds no such group yet, and the selector asks the backend for a
        // business group with the two colleagues, then opens its chat.
        selector.findViewById(R.id.confirm_btn).performClick();
        ShadowActivity.IntentForResult toCreate = startedForResult(selector, CreateGroupActivity.class);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, toCreate.intent).setup().get();
        await(create::isFinishing);
        handBack(selector, toCreate, create);

        Intent chat = WebPages.started(selector, ChatActivity.class);
        assertEquals("g1041", chat.getStringExtra("groupId"));
        JSONObject asked = new JSONObject(backend.request(CREATE_PATH));
        assertEquals(1, asked.getInt("groupType"));
        assertEquals("[\"p1042\",\"p1043\"]", asked.getJSONArray("userIds").toString());
    }

    @Test
    public void noGroupTypeWhenTheBackendRefusesNativeGroupChats() throws Exception {
        offersNativeGroups = false;
        PersonContactsSelectActivity selector =
                openAndPick("u1044", "o1044", colleague("p1045", "Cleo Hart"), colleague("p1046", "Dan Moss"));
        BackgroundWork.awaitAnswer(() -> backend.request(SHOW_ENTRY_PATH) != null, "com.galvonex.contact.");
        assertEquals(View.GONE, selector.findViewById(R.id.relayout_create_group_type).getVisibility());
        assertTrue(selector.findViewById(R.id.confirm_btn).isEnabled());
    }
}
