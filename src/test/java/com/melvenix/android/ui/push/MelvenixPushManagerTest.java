package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ocrm.im.ShownTexts.await;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.remote.MarsPushMessageFilter;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.PushActionActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A new chat message pushed over the long link while the app is in the background: the
 * notification shows the chat and the sender's text, and tapping it opens the home screen, which
 * opens the chat of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class MelvenixPushManagerTest {

    /** Asked when the home starts: the user's session is valid. */
    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";

    private LocalBackend backend;

    /** The backend of the home's start: the session is valid, anything else fails. */
    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> REFRESH_KEY_PATH.equals(path) ? "{\"responseBody\":{\"success\":true}}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The push handler, the home's list load and the chat open's database work end first.
        BackgroundWork.awaitEnd(5000, "com.galvonex.im.client.", "com.melvenix.android.dao.",
                "com.melvenix.android.util.ActivityIntentTools", "com.dornemex.eas.eclite.cache.", "com.galvonex.im.",
                "com.melvenix.android.ui.viewmodel.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    /** The state a sign-in leaves, and a group chat stored for the user. */
    private static void signedInWithGroup(String groupId, String groupName) throws Exception {
        signedIn();
        storeGroup(groupId, groupName);
    }

    private static void signedIn() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-41");
        AppSPConfigModule.getInstance().setCust3gNo("eid-41");
        UserPrefs.saveToken("token-41", "secret-41");
        // New-message notices on (the settings' switch, kept in the user prefs between tests).
        UserPrefs.setPushNewMsg(true);
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        Me.get().id = "u41";
        Me.get().openId = "o41";
        try (InputStream menu = RuntimeEnvironment.getApplication().getAssets().open("menu/menu_default.json")) {
            AppPrefs.getInstance().putString(String.format("menu_from_server_%s_%s", Me.get().openId,
                    Me.get().open_eid), new String(menu.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void storeGroup(String groupId, String groupName) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = groupName;
        group.groupType = Group.MULTI_GROUP;
        group.status = 1;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).upsertGroup(group);
    }

    /** A push frame as the long link hands it to the IM client (the filter the client registers with the Mars service). */
    private static void pushArrives(JSONObject frame) throws Exception {
        Field filter = MarsServiceProxy.class.getDeclaredField("pushFilter");
        filter.setAccessible(true);
        ((MarsPushMessageFilter) filter.get(MarsServiceProxy.getInstance()))
                .onPushMessage(3, frame.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject newMessagePush(String groupId, String msgId, String title, String text) throws Exception {
        JSONObject msg = new JSONObject().put("groupId", groupId).put("msgId", msgId).put("pushId", "push-" + msgId)
                .put("mode", 1).put("badge", 1).put("content", text).put("title", title).put("newContent", text);
        return new JSONObject().put("cmd", "push").put("msg", msg.toString());
    }

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensTheChat() throws Exception {
        signedInWithGroup("notify-41", "Launch team");
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        pushArrives(newMessagePush("notify-41", "m-41-1", "Launch team", "Mira Holt: The build is green"));
        await(() -> notices.size() > 0);

        List<Notification> posted = notices.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notice = posted.get(0);
        assertEquals("Launch team", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Mira Holt: The build is green", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // The notification tapped: its content intent starts the push screen.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        notice.contentIntent.send();
        Intent tapped = app.getNextStartedActivity();
        assertNotNull(tapped);
        assertEquals(PushActionActivity.class.getName(), tapped.getComponent().getClassName());

        PushActionActivity push = Robolectric.buildActivity(PushActionActivity.class, tapped).setup().get();
        assertTrue(push.isFinishing());
        Intent home = app.getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());

        HomeMainFragmentActivity homeScreen = Robolectric.buildActivity(HomeMainFragmentActivity.class, home).setup().get();
        Intent[] chat = new Intent[1];
        await(() -> {
            Intent next = Shadows.shadowOf(homeScreen).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ChatActivity.class.getName().equals(next.getComponent().getClassName())) {
                chat[0] = next;
            }
            return chat[0] != null;
        });
        assertNotNull(chat[0]);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("notify-41", chat[0].getStringExtra("groupId"));
    }

    /**
     * A message of the chat the user has open is not notified (the chat is in front), while one of
     * another chat is.
     */
    @Test
    public void thePushOfTheChatInFrontIsNotNotified() throws Exception {
        signedIn();
        storeGroup("notify-42", "Ops team");
        storeGroup("notify-43", "Finance");
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // The chat opened as a tapped notice opens it, and in front of the system's task list.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openChatAtMessage(from, "notify-42", "", "");
        Robolectric.buildActivity(ChatActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), ChatActivity.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        // Both are handled in turn: once the second chat's notice is posted, the first push was handled.
        pushArrives(newMessagePush("notify-42", "m-42-1", "Ops team", "Lea Park: On my way"));
        pushArrives(newMessagePush("notify-43", "m-43-1", "Finance", "Ravi Sen: Invoice sent"));
        await(() -> notices.size() > 0);

        List<Notification> posted = notices.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Finance", String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
