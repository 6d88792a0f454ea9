package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The efficiency settings opened from the settings' row: the wiki-entry switch shows what the
 * backend (a socket on this machine) holds and stores it where the chat's wiki links read it; the
 * floating-functions switch turned on is stored where the message tab reads it, and the wiki
 * entry turned off is sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class EfficiencySetActivityTest {

    private static final String GET_PATH = "/xuntong/ecLite/convers/getSetting";
    private static final String SET_PATH = "/xuntong/ecLite/convers/setting";

    private LocalBackend backend;
    private volatile boolean answered;
    /** The backend's answer to a set. */
    private volatile String setAnswer = "{\"success\":true,\"data\":\"ok\"}";

    @Before
    public void startBackend() throws Exception {
        backend = new LocalBackend((path, body) -> {
            try {
                if (GET_PATH.equals(path)) {
                    answered = true;
                    return new JSONObject().put("success", true)
                            .put("data", new JSONObject().put("entrySwitch", "1")).toString();
                }
                if (SET_PATH.equals(path)) {
                    return setAnswer;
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
        // The wiki entry turned off stays stored for the tests after this one: back to its default.
        UserPrefs.setEntrySwitch(true);
    }

    @Test
    public void switchesShowTheBackendAndAreStoredOrSent() throws Exception {
        Me.get().id = "u91";
        Me.get().openId = "o91";
        ShadowEnvironment.addExternalDir("sdcard");
        // Stored as off; the backend holds it on.
        UserPrefs.setEntrySwitch(false);
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        settings.findViewById(R.id.layout_efficiency).performClick();
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertNotNull(open);
        EfficiencySetActivity screen = Robolectric.buildActivity(EfficiencySetActivity.class, open).setup().get();

        CompoundButton wiki = ShownTexts.switchOf(screen, R.id.act_efficiency_set_wiki_item);
        BackgroundWork.awaitAnswer(() -> answered && wiki.isChecked());
        assertTrue(UserPrefs.isEntrySwitch());
        TextView tip = screen.findViewById(R.id.act_efficiency_set_wiki_txt);
        assertEquals(screen.getString(R.string.oppo_setting_efficiency_wiki_tip) + " "
                + screen.getString(R.string.oppo_setting_efficiency_view_legend), tip.getText().toString());

        // The floating functions, off, turned on: stored for the message tab.
        CompoundButton function = ShownTexts.switchOf(screen, R.id.common_item_function);
        assertFalse(function.isChecked());
        function.performClick();
        assertTrue(UserPrefs.isFunctionFloat());

        // The wiki entry turned off: sent to the backend.
        wiki.performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(SET_PATH) != null);
        JSONObject sent = new JSONObject(backend.request(SET_PATH));
        assertEquals("entrySwitch", sent.getString("key"));
        assertEquals("0", sent.getString("value"));
        assertFalse(wiki.isChecked());
    }

    @Test
    public void theWikiEntryTheBackendRefusesToSetSwitchesBack() throws Exception {
        Me.get().id = "u92";
        Me.get().openId = "o92";
        ShadowEnvironment.addExternalDir("sdcard");
        UserPrefs.setEntrySwitch(true);
        setAnswer = "{\"success\":false}";
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        settings.findViewById(R.id.layout_efficiency).performClick();
        EfficiencySetActivity screen = Robolectric.buildActivity(EfficiencySetActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        CompoundButton wiki = ShownTexts.switchOf(screen, R.id.act_efficiency_set_wiki_item);
        BackgroundWork.awaitAnswer(() -> answered && wiki.isChecked());

        // Turned off, but the backend refuses: the switch shows the stored state, on, again.
        wiki.performClick();
        BackgroundWork.awaitAnswer(() -> backend.request(SET_PATH) != null && wiki.isChecked());
        assertTrue(wiki.isChecked());
        assertTrue(UserPrefs.isEntrySwitch());
    }
}
