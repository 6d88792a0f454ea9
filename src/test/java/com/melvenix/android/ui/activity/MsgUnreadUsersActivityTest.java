package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.collectTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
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

import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Who has read a group message: a message the user sent to a stored group shows its unread count
 * under it in the chat; tapping the count opens the read/unread users screen, whose lists come from
 * the backend's read detail (a socket on this machine) as member ids, named from the stored people.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgUnreadUsersActivityTest {

    private static final String READ_DETAIL_PATH = "/xuntong/ecLite/convers/messageReadDetail.action";

    private LocalBackend backend;

    /** The backend's read detail: two unread members and one read, unless a test sets another. */
    private String readDetail = readDetailAnswer(new JSONArray().put("p192").put("p193"), new JSONArray().put("p191"));

    /** The backend: answers the message's read detail, anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> READ_DETAIL_PATH.equals(path) ? readDetail : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The screen's requests, its count write and the refetch that write announces end before
        // the databases close under them.
        for (int round = 0; round < 2; round++) {
            BackgroundWork.awaitEnd(10000, "com.dornemex.eas.eclite.support.net.", "com.galvonex.networksdk.",
                    "com.dornemex.eas.eclite.cache.", "com.dornemex.eas.eclite.message.", "com.melvenix.android.dao.",
                    "com.melvenix.android.ui.activity.MsgUnreadUsersActivity", "com.bumptech.glide.load.engine.DecodeJob");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The read detail of a message: its unread and its read members. */
    private static String readDetailAnswer(JSONArray unreadUsers, JSONArray readUsers) {
        try {
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("unreadUserCount", unreadUsers.length()).put("smsNotify", true).put("phoneNotify", true)
                    .put("unreadUsers", unreadUsers)
                    .put("readUsers", readUsers)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static List<String> shownTexts(RecyclerView list) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        return texts;
    }

    /** Lets the request and its answer reach the main thread and the list. */
    private static List<String> waitForText(RecyclerView list, String text) throws InterruptedException {
        List<String> texts = shownTexts(list);
        for (int i = 0; i < 200 && !texts.contains(text); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            texts = shownTexts(list);
        }
        return texts;
    }

    /** The signed-in user and a stored group of three members, Ada Brook, Ben Carr and Cleo Dunn. */
    private static void storeFieldTeam() throws Exception {
        Me.get().id = "u19";
        Me.get().openId = "o19";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p191", "Ada Brook"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p192", "Ben Carr"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p193", "Cleo Dunn"));
        Group stored = new Group();
        stored.groupId = "status-19";
        stored.groupName = "Field team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p191", "o191", ""));
        stored.newParticipantIds.add(new ComUserIds("p192", "o192", ""));
        stored.newParticipantIds.add(new ComUserIds("p193", "o193", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    @Test
    public void theUnreadCountOfASentMessageOpensItsUnreadAndReadMembers() throws Exception {
        storeFieldTeam();
        RecMessageItem sent = new RecMessageItem();
        sent.msgId = "m191";
        sent.sendTime = "2026-12-01 11:00:00";
        sent.content = "Lunch at noon?";
        sent.fromUserId = "u19";
        sent.msgType = 2;
        sent.direction = 1;
        MsgCacheItem.insertOrUpdate(null, "status-19", sent, true);
        // As a send's answer keeps the message's unread count (SendResponse).
        MsgUnreadCacheItem.insertOrUpdate("status-19", "m191", 2);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("status-19"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView chatList = binding.chatRecyclerView;
        layOut(chatList);
        TextView count = findText(chatList, "2 unread");
        assertNotNull(shownTexts(chatList).toString(), count);

        count.performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgUnreadUsersActivity.class.getName(), open.getComponent().getClassName());

        MsgUnreadUsersActivity users = Robolectric.buildActivity(MsgUnreadUsersActivity.class, open).setup().get();
        RecyclerView list = users.findViewById(R.id.rv_msg_users);
        List<String> unread = waitForText(list, "Cleo Dunn");
        JSONObject asked = new JSONObject(backend.request(READ_DETAIL_PATH));
        assertEquals("status-19", asked.getString("groupId"));
        assertEquals("m191", asked.getString("messageId"));
        assertTrue(unread.toString(), unread.contains("Ben Carr"));
        assertTrue(unread.toString(), unread.contains("Cleo Dunn"));
        assertFalse(unread.toString(), unread.contains("Ada Brook"));

        users.findViewById(R.id.tv_tab_read).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> read = shownTexts(list);
        assertTrue(read.toString(), read.contains("Ada Brook"));
        assertFalse(read.toString(), read.contains("Ben Carr"));
        assertFalse(read.toString(), read.contains("Cleo Dunn"));
    }

    @Test
    public void aMessageReadByEveryoneListsAllMembersAsRead() throws Exception {
        storeFieldTeam();
        // A message that every member has read: no unread users, all three read.
        readDetail = readDetailAnswer(new JSONArray(), new JSONArray().put("p191").put("p192").put("p193"));

        // The extras the chat's unread count opens the screen with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgUnreadUsersActivity.class)
                .putExtra("groupId", "status-19").putExtra("msgId", "m191");
        MsgUnreadUsersActivity users = Robolectric.buildActivity(MsgUnreadUsersActivity.class, open).setup().get();
        for (int i = 0; i < 200 && users.loadingDialog != null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(users.loadingDialog == null);

        users.findViewById(R.id.tv_tab_read).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> read = shownTexts(users.findViewById(R.id.rv_msg_users));
        assertTrue(read.toString(), read.contains("Ada Brook"));
        assertTrue(read.toString(), read.contains("Ben Carr"));
        assertTrue(read.toString(), read.contains("Cleo Dunn"));
    }
}
