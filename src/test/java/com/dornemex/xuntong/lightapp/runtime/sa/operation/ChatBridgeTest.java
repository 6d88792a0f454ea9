/*
 * Drives a web page's bridge calls in Robolectric and checks, for each call, the intent it started
 * and the answer stored under its callback id. signIn signs the user in, stores two people and one
 * group holding both, starts a backend stub that answers only the merge path, and opens the page.
 * endProcess waits for background work, destroys the page, closes the backend, and resets the
 * singletons and databases. Picker tests build the started activity from its intent, tap rows and
 * read the answer. The selectGroups answer needs the picker's result handed back to the page
 * through receiveResult, while selectPersonsInGroup's answer is read without that step. Callback
 * ids 21 to 28 are distinct per call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static com.ocrm.im.StoredPeople.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.group.select.DefaultSelectGroupMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.TapGuard;
import com.ocrm.im.WebPages;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A light-app page's chat calls: "gotoChat" and "chat" open a stored colleague's or group's chat,
 * "mergeMsgRecord" a merged record, "selectGroups" the group picker whose picked group the page gets,
 * "selectPersonsInGroup" a group's member picker whose picked members the page gets, and "share" the
 * forward picker, the page's text sent into the chat picked there. The web screen's own bridge handler
 * (OperationUtils) takes "chat", "selectPersonsInGroup" and "share"; the older table (DefaultBridgeModule)
 * the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBridgeTest {

    /**
     * The only path the stub answers; the merge record screen's request to it is checked for its
     * mergeId.
     */
    private static final String MERGE_GET_PATH = "/msgassist/message/merge/get.json";

    /**
     * Built fresh in signIn for each test and closed in endProcess.
     */
    private LocalBackend backend;
    private ActivityController<WebActivity> web;

    /** The user signed in, colleagues and their group stored, and a backend that keeps one merged record. */
    @Before
    public void signIn() throws Exception {
        // The page is opened through the app's double-tap guard.
        TapGuard.forgetLastTap();
        Me.get().id = "u621";
        Me.get().openId = "o621";
        Me.get().open_eid = "e621";
        // One merged entry in g621 from u622 with text "Unload at dawn"; the merge test waits for
        // that text in the record list.
        String record = new JSONObject().put("success", true).put("data", new JSONArray()
                .put(new JSONObject().put("groupId", "g621").put("personId", "u622").put("sourceId", "s621")
                        .put("title", "Iris Hale").put("updateTime", 1764579600000L)
                        .put("media", new JSONObject().put("type", 1).put("text", "Unload at dawn")
                                .put("msgId", "s621").put("sendTime", "2025-12-01 09:00:00")))).toString();
        backend = new LocalBackend((path, body) -> MERGE_GET_PATH.equals(path) ? record : null);
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        // Iris's eid "e621" and oid "o622" match her ComUserIds entry below; Theo is stored with
        // the helper's defaults.
        PersonDetail iris = person("u622", "Iris Hale");
        iris.eid = "e621";
        iris.oid = "o622";
        XTPersonDataHelper.getInstance().insertOrUpdate(iris);
        XTPersonDataHelper.getInstance().insertOrUpdate(person("u623", "Theo Marsh"));
        Group group = new Group();
        group.groupId = "g621";
        group.groupName = "Dock crew";
        group.groupType = Group.MULTI_GROUP;
        // Bit 17: robots may be added (the group picker lists only such groups).
        group.status = 1 | (1 << 17);
        // These two participants are the rows the member picker lists, Iris and Theo.
        group.newParticipantIds.add(new ComUserIds("u622", "o622", "e621"));
        group.newParticipantIds.add(new ComUserIds("u623", "o623", "e621"));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);
        // Every test calls the bridge on this page's activity.
        web = WebPages.open("https://page.example/team/chat.html");
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screens' requests, database reads and the share's send end before the databases close.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.", "com.melvenix.android.dao.", "com.melvenix.android.ui.adapter.", "com.galvonex.im.",
                "com.galvonex.group.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        web.pause().stop().destroy();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // Cleared again, as in signIn.
        TapGuard.forgetLastTap();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The page's answer to its call: success, error, errorCode and data. */
    private JSONObject answer(int callbackId) throws Exception {
        // Returns the answer the bridge stored for this callback id.
        return WebPages.answerJson(web.get(), callbackId);
    }

    @Test
    public void gotoChatOpensTheStoredColleaguesChat() throws Exception {
        // u622 is stored, so the chat opens with her id and stored name as extras.
        WebPages.call(web.get(), "gotoChat", 21, new JSONObject().put("userId", "u622").toString());
        Intent open = WebPages.started(web.get(), ChatActivity.class);
        assertEquals("u622", open.getStringExtra("userId"));
        assertEquals("Iris Hale", open.getStringExtra("title"));
        // The chat intent must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("true", answer(21).getString("success"));
    }

    @Test
    public void gotoChatWithNoStoredPersonAnswersTheError() throws Exception {
        // u629 was never stored, so the call fails with the js_bridge_3 string as its error.
        WebPages.call(web.get(), "gotoChat", 22, new JSONObject().put("userId", "u629").toString());
        JSONObject answer = answer(22);
        assertEquals("false", answer.getString("success"));
        assertEquals(web.get().getString(R.string.js_bridge_3), answer.getString("error"));
    }

    @Test
    public void chatOpensTheStoredGroupsChatWithTheDraft() throws Exception {
        // The draft is passed through as the chat intent's "draft" extra.
        WebPages.call(web.get(), "chat", 23,
                new JSONObject().put("groupId", "g621").put("draft", "Ship at nine").toString());
        Intent open = WebPages.started(web.get(), ChatActivity.class);
        assertEquals("g621", open.getStringExtra("groupId"));
        assertEquals("Ship at nine", open.getStringExtra("draft"));
        assertEquals("true", answer(23).getString("success"));
    }

    @Test
    public void mergeMsgRecordOpensTheRecordWithItsMessages() throws Exception {
        WebPages.call(web.get(), "mergeMsgRecord", 24,
                new JSONObject().put("mergeId", "mg621").put("title", "Dock records").put("groupId", "g621").toString());
        Intent open = WebPages.started(web.get(), MergeMsgChatRecordActivity.class);
        assertEquals("mg621", open.getStringExtra("mergeId"));
        assertEquals("Dock records", open.getStringExtra("title"));
        assertEquals("g621", open.getStringExtra("groupId"));
        assertEquals("true", answer(24).getString("success"));

        // Building the record screen from the intent makes it fetch the record from the backend
        // and list its message.
        MergeMsgChatRecordActivity screen = Robolectric.buildActivity(MergeMsgChatRecordActivity.class, open).setup().get();
        ShownTexts.awaitText(screen.findViewById(R.id.common_listView), "Unload at dawn");
        assertEquals("mg621", new JSONObject(backend.request(MERGE_GET_PATH)).getString("mergeId"));
        assertEquals("Dock records", screen.getTitleBar().getTopTitle());
    }

    @Test
    public void selectGroupsAnswersThePickedGroup() throws Exception {
        // isMulti false makes this a single pick, which is why one tap finishes the picker below.
        WebPages.call(web.get(), "selectGroups", 25, new JSONObject().put("isMulti", false).toString());
        Intent open = WebPages.started(web.get(), GroupSelectListActivity.class);
        assertTrue(open.getBooleanExtra("from_select_groups_bridge", false));
        ActivityController<GroupSelectListActivity> picker =
                Robolectric.buildActivity(GroupSelectListActivity.class, open).setup().visible();
        RecyclerView groups = picker.get().findViewById(R.id.act_group_list_rv);
        ShownTexts.awaitText(groups, "Dock crew");
        ShownTexts.rowShowing(groups, "Dock crew").performClick();
        assertTrue(picker.get().isFinishing());

        ShadowActivity shadowPicker = Shadows.shadowOf(picker.get());
        // The picker's result code and intent are delivered to the page screen through its shadow;
        // only then does answer 25 hold the picked group.
        Shadows.shadowOf(web.get()).receiveResult(open, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        JSONObject answer = answer(25);
        assertEquals("true", answer.getString("success"));
        JSONArray picked = answer.getJSONObject("data").getJSONArray("groups");
        // Exactly one group, the stored g621.
        assertEquals(1, picked.length());
        assertEquals("g621", picked.getJSONObject(0).getString("groupId"));
        assertEquals("Dock crew", picked.getJSONObject(0).getString("groupName"));
    }

    @Test
    public void selectPersonsInGroupAnswersThePickedMember() throws Exception {
        WebPages.call(web.get(), "selectPersonsInGroup", 26, new JSONObject().put("groupId", "g621").toString());
        Intent open = WebPages.started(web.get(), DefaultSelectGroupMemberActivity.class);
        DefaultSelectGroupMemberActivity picker =
                Robolectric.buildActivity(DefaultSelectGroupMemberActivity.class, open).setup().visible().get();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        // Waiting for Theo ensures the member list is loaded before Iris's row is tapped.
        ShownTexts.awaitText(members, "Theo Marsh");
        ShownTexts.rowShowing(members, "Iris Hale").performClick();
        // Lets the selection settle before confirm is pressed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        // Confirm finishes the picker, and answer 26 is read without passing a result back.
        assertTrue(picker.isFinishing());

        JSONObject answer = answer(26);
        assertEquals("true", answer.getString("success"));
        JSONObject data = answer.getJSONObject("data");
        // isAll is 0 because one member of two was picked.
        assertEquals(0, data.getInt("isAll"));
        JSONArray persons = data.getJSONArray("persons");
        assertEquals(1, persons.length());
        assertEquals("o622", persons.getJSONObject(0).getString("openId"));
        assertEquals("u622", persons.getJSONObject(0).getString("personId"));
        assertEquals("Iris Hale", persons.getJSONObject(0).getString("name"));
    }

    /**
     * A page hands the members already picked as job numbers (userType 1) written as numbers, which
     * the backend cannot look up: the member picker still opens, with them as picked.
     */
    @Test
    public void selectPersonsInGroupWithJobNumbersAsNumbersOpensThePicker() throws Exception {
        // selected holds the number 622, not a string, with userType 1.
        WebPages.call(web.get(), "selectPersonsInGroup", 28, new JSONObject().put("groupId", "g621")
                .put("userType", 1).put("selected", new JSONArray().put(622)).toString());
        Intent open = WebPages.started(web.get(), DefaultSelectGroupMemberActivity.class);
        // The picker gets the number as the string "622" in selectedOpenIds.
        assertEquals(Collections.singletonList("622"), open.getStringArrayListExtra("selectedOpenIds"));
    }

    @Test
    public void shareSendsThePagesTextIntoTheGroupPickedInTheForwardPicker() throws Exception {
        // shareType is the string "1"; success is already answered here, before any chat is
        // picked.
        WebPages.call(web.get(), "share", 27, new JSONObject().put("shareType", "1").put("text", "Crates arrive Friday").toString());
        Intent open = WebPages.started(web.get(), ForwardingSelectActivity.class);
        assertEquals("true", answer(27).getString("success"));
        assertEquals("Crates arrive Friday", open.getStringExtra("text"));

        ForwardingSelectActivity forward = Robolectric.buildActivity(ForwardingSelectActivity.class, open).setup().get();
        RecyclerView chats = forward.findViewById(R.id.act_forward_rv);
        ShownTexts.awaitText(chats, "Dock crew");
        ShownTexts.rowShowing(chats, "Dock crew").performClick();
        // Tapping the group starts DialogShareChoiceActivity for a result, with the group's id as
        // an extra.
        ShadowActivity.IntentForResult choice = Shadows.shadowOf(forward).getNextStartedActivityForResult();
        assertEquals(DialogShareChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());
        assertEquals("g621", choice.intent.getStringExtra("groupId"));

        // The share screen asks to confirm (the page did not turn isShowMessage off); its send sends the text.
        DialogShareChoiceActivity share = Robolectric.buildActivity(DialogShareChoiceActivity.class, choice.intent).setup().get();
        // The latest dialog is the share screen's confirm, which must be a showing ForwardDialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(confirm), confirm instanceof ForwardDialog && confirm.isShowing());
        ((ForwardDialog) confirm).getSendView().performClick();
        // A one-element array lets the polling lambda hand out the message it found.
        RecMessageItem[] sent = new RecMessageItem[1];
        ShownTexts.await(() -> {
            // Each poll runs posted main-thread work, then scans g621's ten latest cached messages
            // for the shared text.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (RecMessageItem item : MsgCacheItem.loadGroupLatestMsgs("g621", 10)) {
                if ("Crates arrive Friday".equals(item.content)) {
                    sent[0] = item;
                }
            }
            return sent[0] != null;
        });
        assertNotNull(sent[0]);
        // The sent message has msgType 2 and comes from the signed-in user u621.
        assertEquals(2, sent[0].msgType);
        assertEquals("u621", sent[0].fromUserId);
        // The share screen finishes after sending.
        assertTrue(share.isFinishing());
    }
}
