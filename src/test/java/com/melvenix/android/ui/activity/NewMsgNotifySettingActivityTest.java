/*
 * Drives the new-message detail setting in two Robolectric tests, with a LocalBackend answering
 * the get and set push-config paths and FlutterPages carrying the page's channel calls. The first
 * opens the notification settings and waits for their loaded config. It clicks the row, builds the
 * detail screen from the intent started for a result and sends "clickNotifySettingItem" with all
 * messages off. It then sends "goBack" and hands the setting's result code back by hand. The
 * second starts the detail screen directly, with a backend whose read-back lacks "pushConfig".
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.databinding.ActNewmsgNotifyBinding;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

/**
 * The new-message notice detail setting: opened from the notification settings' row with their
 * push config, an option picked on its page (the page's channel call) is sent to the backend and
 * stored, and once the page goes back, shown on the notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgNotifySettingActivityTest {

    /**
     * Matched with equals, so only these exact paths are answered; the lambdas return null for any
     * other path.
     */
    private static final String GET_CONFIG = "/xuntong/ecLite/convers/user/getUserPushConfig";
    private static final String SET_CONFIG = "/xuntong/ecLite/convers/user/setUserPushConfig";

    /** The backend's push config, replaced by what is set. */
    private volatile JSONObject config;
    /**
     * Body of the last set-config request, written on the backend's thread and read by the test;
     * null until a set arrives.
     */
    private volatile String sent;
    private LocalBackend backend;

    /**
     * Waits for the listed packages' background work, then runs queued main-looper tasks, so late
     * callbacks run before the backend closes.
     */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.galvonex.request.",
                "com.dornemex.eas.eclite.support.net.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Null when a test fails before it starts its backend.
        if (backend != null) {
            backend.close();
        }
        // The Application registered the IM client once, and the next test's process registers it
        // again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void anOptionPickedIsSentStoredAndShownOnTheNotificationSettings() throws Exception {
        Me.get().id = "u981";
        Me.get().openId = "o981";
        ShadowEnvironment.addExternalDir("sdcard");
        config = new JSONObject().put("pushNewMsg", 1).put("pushAllMsg", 1).put("pushAtMe", 1)
                .put("pushAtAll", 0).put("pushFav", 0).put("pushSingle", 0);
        backend = new LocalBackend((path, body) -> {
            try {
                if (SET_CONFIG.equals(path)) {
                    sent = body;
                    // A set replaces the config, so a later get returns the picked option.
                    config = new JSONObject(body);
                    return new JSONObject().put("success", true).toString();
                }
                if (GET_CONFIG.equals(path)) {
                    return new JSONObject().put("success", true)
                            .put("data", new JSONObject().put("pushConfig", config)).toString();
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        NewMsgNotifyActivity notify = Robolectric.buildActivity(NewMsgNotifyActivity.class).setup().get();
        // The content view's first child is the root DataBindingUtil bound, which gives back the
        // screen's binding.
        ActNewmsgNotifyBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) notify.findViewById(android.R.id.content)).getChildAt(0));
        // Clicking before the config is stored and the row shows would open the setting without
        // the loaded config.
        BackgroundWork.awaitAnswer(() -> UserPrefs.isPushAllMsg() && binding.newMsgSettingItem.isShown(),
                "com.dornemex.eas.eclite.support.net.");

        // The row opens the detail setting with the push config the settings loaded.
        binding.newMsgSettingItem.performClick();
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(notify).getNextStartedActivityForResult();
        assertEquals(NewMsgNotifySettingActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The extra carries the loaded config as JSON: pushAllMsg 1 here.
        assertEquals(1, new JSONObject(opened.intent.getStringExtra("pushConfigParam")).getInt("pushAllMsg"));
        NewMsgNotifySettingActivity setting = Robolectric.buildActivity(NewMsgNotifySettingActivity.class, opened.intent)
                .setup().get();

        // Its page picks "@me only": all messages off, as the page's channel call sends it.
        JSONObject picked = new JSONObject(opened.intent.getStringExtra("pushConfigParam")).put("pushAllMsg", 0);
        Map<String, Object> arguments = new HashMap<>();
        // type -1 and state false as the page sends them; the whole choice is in requestJson.
        arguments.put("type", -1);
        arguments.put("state", false);
        arguments.put("requestJson", picked.toString());
        FlutterPages.Reply answered = FlutterPages.send(FlutterPages.DATA, "clickNotifySettingItem", arguments);
        BackgroundWork.awaitAnswer(() -> answered.came);
        // The backend got pushAllMsg 0, and the page is answered with the same value.
        assertEquals(0, new JSONObject(sent).getInt("pushAllMsg"));
        assertEquals(0, new JSONObject(answered.result.toString()).getInt("pushAllMsg"));
        assertFalse(UserPrefs.isPushAllMsg());
        // Only pushAllMsg changed: pushAtMe stays 1 from the config, so it reads true.
        assertTrue(UserPrefs.isPushAtMe());

        // Back on the notification settings, the row tells of mentions only.
        FlutterPages.send(FlutterPages.UI, "goBack", Map.of("pageTag", "im_notify_setting"));
        // Runs the goBack call's queued work, which finishes the setting.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        // The setting's result code goes to the notification settings by hand so they reload and
        // show the new option.
        Shadows.shadowOf(notify).receiveResult(opened.intent, Shadows.shadowOf(setting).getResultCode(), null);
        BackgroundWork.awaitAnswer(() -> true, "com.dornemex.eas.eclite.support.net.");
        String mentions = RuntimeEnvironment.getApplication().getString(R.string.act_newmsg_notifications_layout_messages_me_mentions);
        String all = RuntimeEnvironment.getApplication().getString(R.string.act_newmsg_notifications_layout_messages_all_new_messages);
        // An empty string would match any screen's texts and prove nothing.
        assertFalse(mentions.isEmpty());
        // On failure the message lists every text shown.
        assertTrue(ShownTexts.screenTexts(notify).toString(), ShownTexts.screenTexts(notify).contains(mentions));
        assertFalse(ShownTexts.screenTexts(notify).contains(all));
    }

    @Test
    public void aConfigReadBackWithoutPushConfigAnswersThePageWithWhatItSent() throws Exception {
        Me.get().id = "u982";
        Me.get().openId = "o982";
        ShadowEnvironment.addExternalDir("sdcard");
        // The backend saves the config, but reads it back without its "pushConfig".
        backend = new LocalBackend((path, body) -> SET_CONFIG.equals(path) ? "{\"success\":true}"
                : GET_CONFIG.equals(path) ? "{\"success\":true,\"data\":{}}" : null);
        String config = new JSONObject().put("pushNewMsg", 1).put("pushAllMsg", 0).put("pushAtMe", 1)
                .put("pushAtAll", 0).put("pushFav", 0).put("pushSingle", 0).toString();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened for a result with request code 2 and the config as its parameter.
        NewMsgNotifySettingActivity.Companion.start(from, config, 2);
        Robolectric.buildActivity(NewMsgNotifySettingActivity.class,
                Shadows.shadowOf(from).getNextStartedActivityForResult().intent).setup();

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("type", -1);
        arguments.put("state", false);
        arguments.put("requestJson", config);
        FlutterPages.Reply answered = FlutterPages.send(FlutterPages.DATA, "clickNotifySettingItem", arguments);
        BackgroundWork.awaitAnswer(() -> answered.came);

        // The config was read back after the set, so the answer below came through the
        // missing-pushConfig case.
        assertNotNull(backend.request(GET_CONFIG));
        // With nothing read back, the page gets the exact string it sent.
        assertEquals(config, answered.result);
    }
}
