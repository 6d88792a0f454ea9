/*
 * Drives a group chat's @mention flow under Robolectric. The test stores two people and a group
 * holding them, opens the chat through the search module's group-chat route, and types "@" to
 * start the member picker. It then picks one member, hands the picker's result back to the chat,
 * sends the text and reads the stored message back. The helpers lay the member list out at a fixed
 * 480x800 size and poll the main looper, because the picker's list and the send finish off the
 * main thread. endProcess waits for that work before it closes the backend and the databases, so
 * the next test starts from fresh singletons.
 */
package com.galvonex.group.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.search.router.SearchModuleRouter;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * @mention in a stored group chat: a typed "@" opens the member picker, which lists the group's
 * members; the picked member goes into the input as a mention, and the sent text carries it.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMemberActivityTest {

    private LocalBackend backend;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The picker's, the chat's and the send's background work ends before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.galvonex.group.", "com.galvonex.im.msg.",
                "com.galvonex.networksdk.", "com.dornemex.eas.eclite.cache.");
        // Idling after awaitEnd runs whatever the finished background work posted to the main
        // thread, so nothing touches the store after it is reset below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /**
     * A stored person from StoredPeople with a wbUserId derived from the id: for example, "p451"
     * gets "wb-p451".
     */
    private static PersonDetail member(String id, String name) {
        PersonDetail person = person(id, name);
        person.wbUserId = "wb-" + id;
        return person;
    }

    /**
     * The list is measured and laid out at an exact 480x800 first, so the RecyclerView binds the
     * rows that fit. Only those laid-out direct children are searched. The first child whose texts
     * contain the text is returned, or null if none does.
     */
    private static View rowShowing(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int c = 0; c < list.getChildCount(); c++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(c), texts);
            if (texts.contains(text)) {
                return list.getChildAt(c);
            }
        }
        return null;
    }

    /** The texts the member list shows, once the picker's background read reached the main thread. */
    private static List<String> listTexts(RecyclerView list, String awaited) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // Up to 200 rounds 50 ms apart, about ten seconds. The last texts are returned even if the
        // awaited name never showed, so the caller's assertion message prints what the list held.
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            texts.clear();
            collectTexts(list, texts);
            if (texts.contains(awaited)) {
                break;
            }
            Thread.sleep(50);
        }
        return texts;
    }

    /**
     * Polls the group's ten latest stored messages for one whose content equals the text exactly,
     * up to 100 rounds 50 ms apart (about five seconds). It returns null if none appears, so a
     * mention text missing its trailing space would never match.
     */
    private static RecMessageItem sentInto(String groupId, String content) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (RecMessageItem item : MsgCacheItem.loadGroupLatestMsgs(groupId, 10)) {
                if (content.equals(item.content)) {
                    return item;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aTypedAtPicksAGroupMemberWhoseMentionTheSentTextCarries() throws Exception {
        // Answers every request path with null; the test only needs a backend to be listening.
        backend = new LocalBackend((path, body) -> null);
        Me.get().id = "u45";
        Me.get().openId = "o45";
        Me.get().name = "Ada Quill";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(member("p451", "Mira Holt"));
        XTPersonDataHelper.getInstance().insertOrUpdate(member("p452", "Jon Ferris"));
        Group stored = new Group();
        stored.groupId = "team-45";
        stored.groupName = "Design team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        // Each participant is given as person id, open id and an empty third value; the picker's
        // rows come from these ids matched to the stored people.
        stored.newParticipantIds.add(new ComUserIds("p451", "o451", ""));
        stored.newParticipantIds.add(new ComUserIds("p452", "o452", ""));
        // Stores the group so that Cache.loadGroupById finds it on the next step and the chat
        // opens as a stored multi-person group.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);

        // As the group pages open a chat: the stored group goes to the chat route.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("team-45"));
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The chat's input and send button live in the data binding of the chat fragment's view,
        // not in the activity's own layout.
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        EditText input = binding.fagXtChatBottom.inputBoxLayout;

        // A typed "@" opens the member picker for this group.
        input.getText().insert(input.getSelectionStart(), "@");
        // No looper idle is needed here: inserting "@" at the caret has already recorded a
        // start-for-result, which the shadow returns together with its intent for the result
        // hand-back later.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("a typed @ opens the member picker", pick);
        assertEquals(AtMemberActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("team-45", pick.intent.getStringExtra("groupId"));

        // The picker is built from the very intent the chat sent, so it reads the "groupId" extra
        // checked above.
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.act_group_member_rv);
        // Waiting for the second name means the background member read has reached the list; both
        // names are then checked in the same texts.
        List<String> texts = listTexts(list, "Jon Ferris");
        assertTrue(texts.toString(), texts.contains("Mira Holt"));
        assertTrue(texts.toString(), texts.contains("Jon Ferris"));

        View mira = rowShowing(list, "Mira Holt");
        // A row click only selects the member; the bottom bar's confirm button is what finishes
        // the picker with its result.
        mira.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        assertTrue("the picker closes on confirm", picker.isFinishing());
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());

        // The picker's result comes back to the chat: the typed "@" becomes Mira's mention.
        Shadows.shadowOf(chat).receiveResult(pick.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The "@" typed earlier is replaced by the full mention plus a trailing space, not
        // followed by it, so the input holds exactly "@Mira Holt ".
        assertEquals("@Mira Holt ", input.getText().toString());

        input.append("please check the plan");
        binding.fagXtChatBottom.sendButton.performClick();
        RecMessageItem sent = sentInto("team-45", "@Mira Holt please check the plan");
        assertNotNull("the text is kept in the group's chat", sent);
        // The mention data travels in the stored message's paramJson. notifyTo holds the person id
        // "p451", not the wbUserId. The first desc entry is an "at" starting at offset 0, where
        // "@Mira Holt" begins in the sent text.
        JSONObject param = new JSONObject(sent.paramJson);
        assertEquals(param.toString(), 1, param.getJSONArray("notifyTo").length());
        assertEquals(param.toString(), "p451", param.getJSONArray("notifyTo").getString(0));
        JSONObject mention = param.getJSONArray("desc").getJSONObject(0);
        assertEquals(param.toString(), "at", mention.getString("type"));
        assertEquals(param.toString(), 0, mention.getInt("start"));
    }
}
