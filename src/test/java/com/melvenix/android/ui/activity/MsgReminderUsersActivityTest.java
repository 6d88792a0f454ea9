package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.await;
import static com.ocrm.im.ShownTexts.awaitText;
import static com.ocrm.im.ShownTexts.laidOutTexts;
import static com.ocrm.im.ShownTexts.screenTexts;
import static com.ocrm.im.StoredPeople.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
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
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.databinding.FagXtchatNewBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Who has viewed a reminder: a group message the user sent with a reminder shows how many people
 * it reminded under it in the chat; tapping that opens the reminder users screen, whose viewed and
 * not-viewed lists come from the backend's reminder read detail (a socket on this machine) as
 * member ids, named from the stored people.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgReminderUsersActivityTest {

    private static final String REMINDER_READ_PATH = "/xuntong/ecLite/convers/chg/strongReminderReadDetail.action";

    private LocalBackend backend;
    /** The answer to the reminder's read detail; null answers with a failure. */
    private volatile String readAnswer = reminderReadAnswer();

    /** The backend: answers the reminder's read detail (two not viewed, one viewed), anything else with a failure. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> REMINDER_READ_PATH.equals(path) ? readAnswer : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        // The chat's and the screen's requests and reads end before the databases close under them.
        BackgroundWork.awaitEnd(10000, "com.dornemex.eas.eclite.support.net.", "com.galvonex.networksdk.",
                "com.galvonex.request.", "com.dornemex.eas.eclite.cache.", "com.dornemex.eas.eclite.message.",
                "com.melvenix.android.dao.", "com.bumptech.glide.load.engine.DecodeJob");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
        StoreManager.resetInstance();
        // A new process has no device id yet: the screen's request fetched one into the manager
        // for its user agent (a later start test expects a new device).
        Field deviceIds = DeviceIDManager.class.getDeclaredField("instance");
        deviceIds.setAccessible(true);
        deviceIds.set(null, null);
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static String reminderReadAnswer() {
        try {
            return new JSONObject().put("success", true).put("data", new JSONObject()
                    .put("unreadUsers", new JSONArray().put("p412").put("p413"))
                    .put("readUsers", new JSONArray().put("p411"))).toString();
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

    /** The signed-in user, three stored colleagues and a stored group of them. */
    private static void storeGroup() {
        Me.get().id = "u41";
        Me.get().openId = "o41";
        ShadowEnvironment.addExternalDir("sdcard");
        // What a sign-in does before the home opens: the person tables are brought up to date.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p411", "Ada Brook"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p412", "Ben Carr"));
        XTPersonDataHelper.getInstance().insertOrUpdate(person("p413", "Cleo Dunn"));
        Group stored = new Group();
        stored.groupId = "remind-41";
        stored.groupName = "Field team";
        stored.groupType = Group.MULTI_GROUP;
        stored.status = 1;
        stored.newParticipantIds.add(new ComUserIds("p411", "o411", ""));
        stored.newParticipantIds.add(new ComUserIds("p412", "o412", ""));
        stored.newParticipantIds.add(new ComUserIds("p413", "o413", ""));
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(stored);
    }

    @Test
    public void theReminderCountOfASentMessageOpensWhoHasAndHasNotViewedIt() throws Exception {
        storeGroup();
        RecMessageItem sent = new RecMessageItem();
        sent.msgId = "m411";
        sent.sendTime = "2026-12-01 11:00:00";
        sent.content = "Forms due today";
        sent.fromUserId = "u41";
        sent.msgType = 2;
        sent.direction = 1;
        // As the message list keeps a message with its reminder count (its strongReminder change).
        sent.reminderCount = 3;
        Cache.cacheMessageToDefaultDb("remind-41", sent, "msg_list");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SearchModuleRouter.openGroupChat(from, Cache.loadGroupById("remind-41"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FagXtchatNewBinding binding = DataBindingUtil.getBinding(chat.getChatFg().getView());
        RecyclerView chatList = binding.chatRecyclerView;
        List<String> chatTexts = laidOutTexts(chatList);
        TextView count = findText(chatList, "3 people reminded");
        assertNotNull(chatTexts.toString(), count);

        count.performClick();
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgReminderUsersActivity.class.getName(), open.getComponent().getClassName());

        MsgReminderUsersActivity users = Robolectric.buildActivity(MsgReminderUsersActivity.class, open).setup().get();
        RecyclerView list = users.findViewById(R.id.rv_msg_users);
        List<String> notViewed = awaitText(list, "Cleo Dunn");
        assertEquals("m411", new JSONObject(backend.request(REMINDER_READ_PATH)).getString("msgId"));
        List<String> screen = screenTexts(users);
        assertTrue(screen.toString(), screen.contains("Reminder recipients"));
        assertTrue(screen.toString(), screen.contains("Not viewed"));
        assertTrue(screen.toString(), screen.contains("Viewed"));
        assertTrue(notViewed.toString(), notViewed.contains("Ben Carr"));
        assertTrue(notViewed.toString(), notViewed.contains("Cleo Dunn"));
        assertFalse(notViewed.toString(), notViewed.contains("Ada Brook"));

        users.findViewById(R.id.tv_tab_read).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> viewed = laidOutTexts(list);
        assertTrue(viewed.toString(), viewed.contains("Ada Brook"));
        assertFalse(viewed.toString(), viewed.contains("Ben Carr"));
        assertFalse(viewed.toString(), viewed.contains("Cleo Dunn"));
    }

    /** A failed read detail closes the loading dialog and leaves both lists empty. */
    @Test
    public void aFailedReadDetailClosesTheLoadingAndShowsNoOne() throws Exception {
        readAnswer = null;
        storeGroup();
        // The intent the status holder builds (startReminderUsersActivity).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgReminderUsersActivity.class);
        open.putExtra("groupId", "remind-41");
        open.putExtra("msgId", "m411");
        MsgReminderUsersActivity users = Robolectric.buildActivity(MsgReminderUsersActivity.class, open).setup().get();
        // The loading dialog the screen shows while it asks (the answer may already have closed it).
        Dialog loading = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            loading = shown instanceof V9LoadingDialog ? shown : loading;
        }
        assertNotNull(loading);
        Dialog shownLoading = loading;

        await(() -> backend.request(REMINDER_READ_PATH) != null && !shownLoading.isShowing());
        assertEquals("m411", new JSONObject(backend.request(REMINDER_READ_PATH)).getString("msgId"));
        assertFalse(shownLoading.isShowing());
        RecyclerView list = users.findViewById(R.id.rv_msg_users);
        assertEquals(0, list.getAdapter().getItemCount());
        users.findViewById(R.id.tv_tab_read).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
