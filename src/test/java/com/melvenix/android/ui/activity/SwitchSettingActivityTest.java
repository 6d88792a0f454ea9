package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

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
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The lab entries of the general settings opened on their own switch screen: the screenshot
 * auto-upload turned on and stored where the general settings read it, and the voice auto-to-text
 * turned on, sent to the backend (a socket on this machine) and stored where the chat list and the
 * voice messages read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingActivityTest {

    private static final String FEATURES_PATH = "/msgassist/newFeatures.json";

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> FEATURES_PATH.equals(path) ? "{\"success\":true}" : null);
    }

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(5000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // The app-wide store outlives the test's process.
        AppPrefs.getInstance().removeKey("voice_transfer");
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    private static GeneralSettingActivity openGeneralSettings() {
        return Robolectric.buildActivity(GeneralSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralSettingActivity.class)).setup().get();
    }

    @Test
    public void screenshotEntryTurnedOnIsStoredAndShownInTheSettings() {
        Me.get().id = "u92";
        Me.get().openId = "o92";
        ShadowEnvironment.addExternalDir("sdcard");
        GeneralSettingActivity settings = openGeneralSettings();
        assertFalse(ShownTexts.switchOf(settings, R.id.layout_screenshot).isChecked());

        settings.findViewById(R.id.layout_screenshot).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SwitchSettingActivity.class.getName(), open.getComponent().getClassName());
        SwitchSettingActivity screen = Robolectric.buildActivity(SwitchSettingActivity.class, open).setup().get();

        // The entry's title, switch tip and description.
        assertTrue(ShownTexts.screenTexts(screen).contains(screen.getString(R.string.feature_setting_layout_screenshot_left_text)));
        TextView info = screen.findViewById(R.id.tv_content);
        assertEquals(screen.getString(R.string.setting_screenshot_auto_upload), info.getText().toString());
        CompoundButton entry = ShownTexts.switchOf(screen, R.id.switch_id);
        assertFalse(entry.isChecked());

        entry.performClick();
        assertTrue(entry.isChecked());
        assertTrue(UserPrefs.isAutoUploadScreenshot());

        // The general settings opened again show it on.
        screen.finish();
        assertTrue(ShownTexts.switchOf(openGeneralSettings(), R.id.layout_screenshot).isChecked());
    }

    @Test
    public void voiceAutoToTextTurnedOnIsSentAndStored() throws Exception {
        Me.get().id = "u92b";
        Me.get().openId = "o92b";
        ShadowEnvironment.addExternalDir("sdcard");
        GeneralSettingActivity settings = openGeneralSettings();
        settings.findViewById(R.id.layout_voice_auto_to_text).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        SwitchSettingActivity screen = Robolectric.buildActivity(SwitchSettingActivity.class, open).setup().get();
        TextView info = screen.findViewById(R.id.tv_content);
        assertEquals(screen.getString(R.string.voice_auto_switch_info), info.getText().toString());
        CompoundButton entry = ShownTexts.switchOf(screen, R.id.switch_id);
        assertFalse(entry.isChecked());

        entry.performClick();
        assertTrue(entry.isChecked());
        // Read by the chat list (a voice message's recognised text) and the voice message's fix.
        assertTrue(TeamPrefs.isFeatureDisabled());
        ShownTexts.await(() -> backend.request(FEATURES_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(FEATURES_PATH));
        assertEquals("voiceTransfer", sent.getString("feature"));
        assertTrue(sent.getBoolean("status"));
    }
}
