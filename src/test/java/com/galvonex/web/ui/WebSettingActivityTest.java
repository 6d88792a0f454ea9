/*
 * Drives the web core settings screen from the developer screen's row under Robolectric. It checks
 * the values shown when nothing is stored, then that changing the core radio and the log switch is
 * written at once to AppPrefs and WebConfigHelper without any confirm step. A second screen, built
 * from a fresh tap, must show those stored values. Teardown order matters: background network work
 * and main-looper callbacks finish before the local backend closes.
 */
package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.activity.ColorEggsActivityTest;
import com.galvonex.web.helper.WebConfigHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The developer settings' "Web core" row opening the web core settings: the stored choices shown,
 * another core and the log switch chosen and stored, and shown again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSettingActivityTest {

    private LocalBackend backend;

    @After
    public void endProcess() throws Exception {
        // Waits, up to the given limit, for background work from these package prefixes so that no
        // late request reaches a closed backend.
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.");
        // Runs callbacks still posted to the main thread before teardown goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        // IMClient is a singleton, so it would still be registered when the next test's
        // Application registers it again.
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void theWebCoreRowShowsTheStoredChoicesAndStoresNewOnes() throws Exception {
        // A signed-in user must be set before the developer screens open.
        Me.get().id = "u1701";
        Me.get().openId = "o1701";
        Me.get().open_eid = "e1701";
        ShadowEnvironment.addExternalDir("sdcard");
        // The about screen's update check asks the backend; it answers nothing here.
        backend = new LocalBackend((path, body) -> null);
        ColorEggsActivity eggs = ColorEggsActivityTest.openByFiveTaps();
        Intent open = ColorEggsActivityTest.tapRow(eggs, "Web core");
        assertEquals(WebSettingActivity.class.getName(), open.getComponent().getClassName());
        // setup() creates, starts and resumes the screen from the very intent the row tap
        // produced.
        WebSettingActivity settings = Robolectric.buildActivity(WebSettingActivity.class, open).setup().get();

        // Nothing stored yet: the log on, the core chosen automatically.
        List<String> shown = ShownTexts.screenTexts(settings);
        // The shown list is the failure message, so a miss prints every text on the screen.
        assertTrue(shown.toString(), shown.contains("Web core") && shown.contains("OPPO web core usable: N"));
        assertTrue(((CompoundButton) settings.findViewById(R.id.act_web_setting_cb_log)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.act_web_setting_core_auto)).isChecked());

        ((RadioButton) settings.findViewById(R.id.act_web_setting_core_sys)).setChecked(true);
        ((CompoundButton) settings.findViewById(R.id.act_web_setting_cb_log)).setChecked(false);
        // The test expects the system core to be stored as 1 under this key.
        assertEquals(1, AppPrefs.getInstance().getInt("web_core_setting", 0));
        // The switch writes through as soon as it changes.
        assertFalse(WebConfigHelper.getInstance().isEnableLog());
        // Finishing first makes the next screen a new instance that must read the stored values,
        // not keep view state.
        settings.finish();

        // Reopens through the same row so the intent matches what a user produces.
        WebSettingActivity again = Robolectric.buildActivity(WebSettingActivity.class,
                ColorEggsActivityTest.tapRow(eggs, "Web core")).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.act_web_setting_core_sys)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.act_web_setting_core_auto)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.act_web_setting_cb_log)).isChecked());
    }
}
