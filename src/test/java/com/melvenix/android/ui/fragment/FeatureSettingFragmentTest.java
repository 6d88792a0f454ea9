package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.NewMsgNotifyActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The settings hub opened from the Me page (its UI channel call "gotoSettingPage") with its rows,
 * the new-message notification settings opened from its row, and a switch there turned: the
 * user's push configuration is sent to the backend (a socket on this machine that keeps what it
 * was sent and answers it back) and stored in the user's prefs, and the screen opened again
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSettingFragmentTest {

    private static final String GET_PATH = "/xuntong/ecLite/convers/user/getUserPushConfig";
    private static final String SET_PATH = "/xuntong/ecLite/convers/user/setUserPushConfig";

    private LocalBackend backend;
    /** The user's push configuration as the backend holds it. */
    private volatile JSONObject held;
    /** How many times the backend answered the push configuration. */
    private final AtomicInteger answered = new AtomicInteger();

    /** The backend: answers the push configuration it holds, and holds the one it is sent. */
    @Before
    public void startBackend() throws Exception {
        held = new JSONObject().put("pushNewMsg", 1).put("pushMbMsg", 0).put("pushMbSingle", 1)
                .put("pushMbAtMe", 1).put("pushMbFav", 1).put("pushPubMsg", 0).put("pushStrongMsg", 1);
        backend = new LocalBackend((path, body) -> {
            try {
                if (GET_PATH.equals(path)) {
                    answered.incrementAndGet();
                    return new JSONObject().put("success", true)
                            .put("data", new JSONObject().put("pushConfig", held)).toString();
                }
                if (SET_PATH.equals(path)) {
                    held = new JSONObject(body);
                    return new JSONObject().put("success", true).toString();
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
                "com.melvenix.android.todo.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private NewMsgNotifyActivity openNotifySettings(Activity me) throws Exception {
        FlutterPages.send(FlutterPages.UI, "gotoSettingPage", null);
        Intent open = Shadows.shadowOf(me).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(FeatureSettingFragment.class.getName(), open.getComponent().getClassName());
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class, open).setup().get();

        // Its rows: the ones this app shows, and the ones it leaves out.
        for (int row : new int[]{R.id.layout_account, R.id.layout_newmsg, R.id.layout_efficiency,
                R.id.layout_general_setting, R.id.layout_app_permission_setting, R.id.layout_show_pushdialog,
                R.id.layout_feedback, R.id.layout_about, R.id.logout}) {
            assertEquals(settings.getResources().getResourceEntryName(row), View.VISIBLE,
                    settings.findViewById(row).getVisibility());
        }
        for (int row : new int[]{R.id.layout_privacy, R.id.layout_exclusive_service, R.id.layout_fun_with_yzj,
                R.id.layout_color_eggs}) {
            assertEquals(settings.getResources().getResourceEntryName(row), View.GONE,
                    settings.findViewById(row).getVisibility());
        }

        settings.findViewById(R.id.layout_newmsg).performClick();
        Intent notify = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(NewMsgNotifyActivity.class.getName(), notify.getComponent().getClassName());
        return Robolectric.buildActivity(NewMsgNotifyActivity.class, notify).setup().get();
    }

    @Test
    public void aSwitchTurnedInTheNotificationSettingsIsStored() throws Exception {
        Me.get().id = "u43";
        Me.get().openId = "o43";
        ShadowEnvironment.addExternalDir("sdcard");
        // The Me page, in front when its Flutter view calls the UI channel.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();

        NewMsgNotifyActivity screen = openNotifySettings(me);
        // The user's push configuration, asked of the backend, shows in the switches.
        BackgroundWork.awaitAnswer(() -> answered.get() == 1);
        assertNotNull(backend.request(GET_PATH));
        CompoundButton single = ShownTexts.switchOf(screen, R.id.layout_receive_single);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_receive_single).getVisibility());
        assertTrue(ShownTexts.switchOf(screen, R.id.layout_receive_computer).isChecked());
        assertTrue(single.isChecked());

        // Single chats no longer notified on the phone.
        single.performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(SET_PATH) != null && !UserPrefs.isPushMbSingle());

        JSONObject sent = new JSONObject(backend.request(SET_PATH));
        assertEquals(0, sent.getInt("pushMbSingle"));
        assertEquals(1, sent.getInt("pushMbAtMe"));
        assertEquals(1, sent.getInt("pushNewMsg"));
        assertFalse(UserPrefs.isPushMbSingle());
        assertTrue(UserPrefs.isPushMbAtMe());
        assertFalse(single.isChecked());

        // Opened again, the screen shows what the backend now holds.
        screen.finish();
        NewMsgNotifyActivity again = openNotifySettings(me);
        BackgroundWork.awaitAnswer(() -> answered.get() == 2);
        assertEquals(0, held.getInt("pushMbSingle"));
        assertFalse(ShownTexts.switchOf(again, R.id.layout_receive_single).isChecked());
        assertTrue(ShownTexts.switchOf(again, R.id.layout_receive_me).isChecked());
    }

    @Test
    public void turningAllNoticesOffAsksFirstAndSendsOnlyOnConfirm() throws Exception {
        Me.get().id = "u43b";
        Me.get().openId = "o43b";
        ShadowEnvironment.addExternalDir("sdcard");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        NewMsgNotifyActivity screen = openNotifySettings(me);
        BackgroundWork.awaitAnswer(() -> answered.get() == 1);
        CompoundButton all = ShownTexts.switchOf(screen, R.id.layout_receive_newmsg);
        assertTrue(all.isChecked());

        // Turned off and cancelled in the dialog: the switch is back on and nothing is sent.
        all.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        TextView question = ask.findViewById(R.id.content_tv);
        assertEquals(screen.getString(R.string.when_turned_off_the_phone_will_no_longer_receive_notifications_of_new_messages),
                question.getText().toString());
        ask.findViewById(R.id.negative_btn).performClick();
        assertFalse(ask.isShowing());
        assertTrue(all.isChecked());
        assertNull(backend.request(SET_PATH));

        // Turned off and confirmed: sent, stored, and the message-type row goes.
        all.performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.positive_btn).performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(SET_PATH) != null && !UserPrefs.isPushNewMsg());
        assertEquals(0, new JSONObject(backend.request(SET_PATH)).getInt("pushNewMsg"));
        assertFalse(UserPrefs.isPushNewMsg());
        assertFalse(all.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_receive_newmsg_type).getVisibility());
    }
}
