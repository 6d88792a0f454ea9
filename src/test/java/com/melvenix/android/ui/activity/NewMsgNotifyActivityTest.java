package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The new-message notification settings opened from the settings' row: what the backend holds
 * shows in the switches and is stored where the rest of the app reads it (the push handler's
 * receive switch, the chat reminders), the sound stored for the notification builder, and
 * do-not-disturb turned on, sent to the backend (a socket on this machine) and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgNotifyActivityTest {

    private static final String PUSH_CONFIG_PATH = "/xuntong/ecLite/convers/user/getUserPushConfig";
    private static final String GET_DND_PATH = "/xuntong/ecLite/convers/v2/getDoNotDisturb";
    private static final String UPDATE_DND = "updateDoNotDisturb";

    private LocalBackend backend;
    /** Whether the backend takes a do-not-disturb change. */
    private volatile boolean dndTaken = true;
    /** The body of the last do-not-disturb change sent, or null. */
    private volatile String dndSent;
    private volatile boolean configAnswered;
    private volatile boolean dndAnswered;
    /** The zone the backend's do-not-disturb times are in. */
    private volatile String dndZone;

    @Before
    public void startBackend() throws Exception {
        dndZone = TimeZone.getDefault().getID();
        backend = new LocalBackend((path, body) -> {
            try {
                if (PUSH_CONFIG_PATH.equals(path)) {
                    configAnswered = true;
                    JSONObject config = new JSONObject().put("pushNewMsg", 0).put("pushStrongMsg", 0)
                            .put("pushMbMsg", 0).put("pushMbSingle", 1).put("pushMbAtMe", 1);
                    return new JSONObject().put("success", true)
                            .put("data", new JSONObject().put("pushConfig", config)).toString();
                }
                if (GET_DND_PATH.equals(path)) {
                    dndAnswered = true;
                    return new JSONObject().put("success", true).put("data", new JSONObject().put("enable", 0)
                            .put("from", "22:30").put("to", "07:15").put("timezone", dndZone)).toString();
                }
                if (path.endsWith(UPDATE_DND)) {
                    dndSent = body;
                    return dndTaken ? new JSONObject().put("success", true).toString()
                            : new JSONObject().put("success", false).put("error", "refused").toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.melvenix.android.todo.net.", "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        ChatReminderHelper.INSTANCE.setEnabled(null);
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static String rightText(Activity screen, int row) {
        CommonListItem item = screen.findViewById(row);
        return item.getSingleHolder().getRightTextValue();
    }

    /** The settings opened as the Me page opens them, then their new-message row. */
    private NewMsgNotifyActivity open() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.startActivitySimple(me, FeatureSettingFragment.class);
        Intent settingsIntent = Shadows.shadowOf(me).getNextStartedActivity();
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class, settingsIntent)
                .setup().get();
        settings.findViewById(R.id.layout_newmsg).performClick();
        Intent notify = Shadows.shadowOf(settings).getNextStartedActivity();
        assertNotNull(notify);
        NewMsgNotifyActivity screen = Robolectric.buildActivity(NewMsgNotifyActivity.class, notify).setup().get();
        BackgroundWork.awaitAnswer(() -> configAnswered && dndAnswered, "com.dornemex.eas.eclite.support.net.");
        return screen;
    }

    @Test
    public void switchesShowTheBackendAndAreStoredWhereTheAppReadsThem() throws Exception {
        Me.get().id = "u71";
        Me.get().openId = "o71";
        NewMsgNotifyActivity screen = open();

        // Notices and strong reminders are off on the backend: shown off, and stored where the
        // push handler and the chat reminders read them (the latter as a new process would).
        assertFalse(ShownTexts.switchOf(screen, R.id.layout_receive_newmsg).isChecked());
        assertFalse(UserPrefs.isEnableReceiveMsg());
        assertFalse(ShownTexts.switchOf(screen, R.id.layout_reminder_item).isChecked());
        ChatReminderHelper.INSTANCE.setEnabled(null);
        assertFalse(ChatReminderHelper.INSTANCE.isEnabled());

        // Sound, never set, is off; turned on, it is stored for the notification builder.
        CompoundButton voice = ShownTexts.switchOf(screen, R.id.layout_notify_voice);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notify_voice).getVisibility());
        assertFalse(voice.isChecked());
        voice.performClick();
        assertTrue(UserPrefs.isNotifyVoice());

        // Do-not-disturb is off with the backend's times; turned on, its times are sent, stored
        // and shown.
        assertFalse(ShownTexts.switchOf(screen, R.id.layout_intercept_mode).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_timeedit).getVisibility());
        assertEquals("22:30", rightText(screen, R.id.layout_newmsg_starttime));
        screen.findViewById(R.id.layout_intercept_mode).performClick();
        BackgroundWork.awaitAnswer(() -> dndSent != null && UserPrefs.isEnableInterpretMode(), "com.dornemex.eas.eclite.support.net.");
        JSONObject sent = new JSONObject(dndSent);
        assertEquals(1, sent.getInt("enable"));
        assertEquals("22:30", sent.getString("from"));
        assertEquals("07:15", sent.getString("to"));
        assertEquals("07:15", UserPrefs.getInterpretModeEndTime());
        assertTrue(ShownTexts.switchOf(screen, R.id.layout_intercept_mode).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_timeedit).getVisibility());
        assertEquals("07:15", rightText(screen, R.id.layout_newmsg_endtime));
    }

    @Test
    public void doNotDisturbTheBackendRefusesStaysOff() throws Exception {
        Me.get().id = "u71b";
        Me.get().openId = "o71b";
        dndTaken = false;
        NewMsgNotifyActivity screen = open();

        screen.findViewById(R.id.layout_intercept_mode).performClick();
        BackgroundWork.awaitAnswer(() -> dndSent != null, "com.dornemex.eas.eclite.support.net.");
        // Let the refusal's event reach the screen.
        BackgroundWork.awaitAnswer(() -> !ShownTexts.switchOf(screen, R.id.layout_intercept_mode).isChecked(), "com.dornemex.eas.eclite.support.net.");
        assertEquals(1, new JSONObject(dndSent).getInt("enable"));
        assertFalse(UserPrefs.isEnableInterpretMode());
        assertFalse(ShownTexts.switchOf(screen, R.id.layout_intercept_mode).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_timeedit).getVisibility());
    }

    @Test
    public void doNotDisturbTimesOfTheBackendsZoneShowInTheDevicesZone() throws Exception {
        Me.get().id = "u71c";
        Me.get().openId = "o71c";
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            dndZone = "Asia/Singapore";
            NewMsgNotifyActivity screen = open();

            assertEquals("14:30", rightText(screen, R.id.layout_newmsg_starttime));
            assertEquals("23:15", rightText(screen, R.id.layout_newmsg_endtime));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
