package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivityTest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.CreateGroupActivity;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;
import com.ocrm.im.WebPages;
import com.zennoria.meeting.zoom.join.EditJoinMeetingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The message tab's "+" menu: tapped on the title bar, it shows its items; "create group chat" opens the
 * person selector, whose two chosen colleagues become a group that the backend makes, and its chat opens;
 * "send to computer" opens the chat of the file-transfer account, asked of the backend; "join meeting" opens
 * the join form, whose number and password are checked with the backend before the meeting's link opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgPlusMenuTest {

    private static final String CREATE_PATH = "/xuntong/ecLite/convers/v3/createGroup.action";
    private static final String ACCOUNT_PATH = "/xuntong/ecLite/convers/pubacct/publicAccount.action";
    private static final String MEETING_PATH = "/oppomeeting/zoom/infoByZoomMeetingId";
    private static final String JOIN_URL = "https://meeting.example/j/1141114111";

    private final Map<String, String> answers = new HashMap<>();
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.contact.", "com.galvonex.im.", "com.galvonex.search.",
                "com.galvonex.request.", "com.dornemex.eas.eclite.cache.", "com.bumptech.glide.load.engine.DecodeJob");
        signedIn.close();
    }

    /** The signed-in home on its message tab, its "+" tapped: the menu it shows. */
    private PopupWindow openMenu() {
        HomeMainFragmentActivity home = signedIn.start();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NewMsgFragment messages = (NewMsgFragment) FoldUtils.getSelectedFragment(home).get();
        // The tap area around the title bar's first right button.
        messages.titleBar.findViewById(R.id.titlebar_first_right_click_tab).performClick();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void createGroupChatPicksTwoColleaguesAndOpensTheNewGroupsChat() throws Exception {
        answers.put(CREATE_PATH, new JSONObject().put("success", true).put("data", new JSONObject()
                .put("groupId", "g1141").put("groupType", 2).put("groupName", "Ada Stone、Ben Cole").put("status", 3)
                .put("participantIds", new JSONArray().put("u1141").put("p1142").put("p1143"))).toString());
        signedIn = new SignedInHome("1141", answers);
        PersonContactsSelectActivityTest.store(StoredPeople.person("p1142", "Ada Stone"),
                StoredPeople.person("p1143", "Ben Cole"));

        PopupWindow menu = openMenu();
        List<String> items = new ArrayList<>();
        ShownTexts.collectTexts(menu.getContentView(), items);
        assertEquals(List.of("Scan", "Create group chat", "Create schedule", "Join meeting", "Send to computer"), items);

        menu.getContentView().findViewById(R.id.create_session).performClick();
        assertFalse(menu.isShowing());
        Activity home = signedIn.home.get();
        Intent selectIntent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PersonContactsSelectActivity.class.getName(), selectIntent.getComponent().getClassName());

        // The two colleagues found through the selector's search and confirmed.
        PersonContactsSelectActivity selector = PersonContactsSelectActivityTest.openAndPick(selectIntent,
                StoredPeople.person("p1142", "Ada Stone"), StoredPeople.person("p1143", "Ben Cole"));
        selector.findViewById(R.id.confirm_btn).performClick();
        ShadowActivity selectorShadow = Shadows.shadowOf(selector);
        ShadowActivity.IntentForResult started = WebPages.startedForResult(selector, CreateGroupActivity.class);

        // The creation screen finds no such group yet and hands the choice back to the selector, which asks the
        // backend for the group and opens its chat.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, started.intent).setup().get();
        BackgroundWork.awaitAnswer(create::isFinishing);
        ShadowActivity createShadow = Shadows.shadowOf(create);
        assertEquals(Activity.RESULT_OK, createShadow.getResultCode());
        selectorShadow.receiveResult(started.intent, createShadow.getResultCode(), createShadow.getResultIntent());

        Intent chat = WebPages.started(selector, ChatActivity.class);
        assertEquals("g1141", chat.getStringExtra("groupId"));
        JSONArray asked = new JSONObject(signedIn.backend.request(CREATE_PATH)).getJSONArray("userIds");
        assertEquals("[\"p1142\",\"p1143\"]", asked.toString());
        Group stored = Cache.loadGroupById("g1141");
        assertNotNull(stored);
        assertEquals("Ada Stone、Ben Cole", stored.groupName);
    }

    @Test
    public void sendToComputerOpensTheFileTransferAccountsChat() throws Exception {
        answers.put(ACCOUNT_PATH, new JSONObject().put("success", true).put("data", new JSONObject()
                .put("id", DocFileUtil.GALVONEX_OPERATION_PERSON).put("name", "File transfer")
                .put("subscribe", true).put("manager", false)).toString());
        signedIn = new SignedInHome("1144", answers);
        // The person tables as a sign-in leaves them, none of them stored.
        PersonContactsSelectActivityTest.store();

        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.ll_send2computer).performClick();
        assertFalse(menu.isShowing());

        // Not stored yet: the account is asked of the backend, stored, and its chat opens.
        ShadowActivity home = Shadows.shadowOf(signedIn.home.get());
        Intent[] chat = new Intent[1];
        BackgroundWork.awaitAnswer(() -> (chat[0] = home.getNextStartedActivity()) != null
                && ChatActivity.class.getName().equals(chat[0].getComponent().getClassName()));
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals(DocFileUtil.GALVONEX_OPERATION_PERSON, chat[0].getStringExtra("userId"));
        assertEquals("File transfer", chat[0].getStringExtra("title"));
        assertEquals(DocFileUtil.GALVONEX_OPERATION_PERSON,
                new JSONObject(signedIn.backend.request(ACCOUNT_PATH)).getString("id"));
        assertEquals("File transfer",
                XTPersonDataHelper.getInstance().findByIdOrExt(DocFileUtil.GALVONEX_OPERATION_PERSON).name);
    }

    @Test
    public void joinMeetingFormTakesTheNumberAndOpensTheMeetingsJoinLink() throws Exception {
        answers.put(MEETING_PATH, new JSONObject().put("success", true).put("data", new JSONObject()
                .put("meetingNo", "1141114111").put("password", "4321").put("joinUrl", JOIN_URL)
                .put("startUrl", JOIN_URL + "?host")).toString());
        signedIn = new SignedInHome("1145", answers);

        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.ll_join_meeting).performClick();
        Intent form = Shadows.shadowOf(signedIn.home.get()).getNextStartedActivity();
        assertEquals(EditJoinMeetingActivity.class.getName(), form.getComponent().getClassName());
        EditJoinMeetingActivity join = Robolectric.buildActivity(EditJoinMeetingActivity.class, form).setup().get();
        assertTrue(ShownTexts.screenTexts(join).contains("Join meeting"));

        // Join waits for both the number and the name; the password is left to the backend's check.
        View joinButton = join.findViewById(R.id.join_button);
        ((EditText) join.findViewById(R.id.meeting_no_edit)).setText("1141114111");
        ((EditText) join.findViewById(R.id.nickname_edit)).setText("");
        assertFalse(joinButton.isEnabled());
        ((EditText) join.findViewById(R.id.nickname_edit)).setText("Ada Stone");
        assertTrue(joinButton.isEnabled());
        ((EditText) join.findViewById(R.id.password_edit)).setText("4321");
        joinButton.performClick();

        // The meeting is looked up by its number; the right password opens its join link, for the meeting app.
        ShadowActivity shown = Shadows.shadowOf(join);
        Intent[] opened = new Intent[1];
        BackgroundWork.awaitAnswer(() -> (opened[0] = shown.getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(JOIN_URL, opened[0].getDataString());
        assertEquals("1141114111", new JSONObject(signedIn.backend.request(MEETING_PATH)).getString("zoomMeetingId"));
    }
}
