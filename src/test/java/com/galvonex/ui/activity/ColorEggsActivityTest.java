package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.activity.FlutterSettingActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.ui.fragment.AboutActivity;
import com.melvenix.android.ui.fragment.AboutActivityTest;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.LocalBackend;
import com.ocrm.im.R;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.WebPages;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The hidden developer settings: five quick taps on the about screen's version text open them, and
 * their rows lead on to the screens and switches they hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorEggsActivityTest {

    private static final String PATH = "https://page.example/apps/a1121/index.html";

    private static final String MENU = "[{\"id\":1,\"key\":\"message\",\"name\":\"Messages\",\"type\":\"system\",\"sort\":1},"
            + "{\"id\":2,\"key\":\"oppo-schedule\",\"name\":\"Calendar\",\"type\":\"custom\",\"appId\":\"a1121\",\"sort\":2}]";

    private LocalBackend backend;
    private SignedInHome signedIn;

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() throws Exception {
        BackgroundWork.awaitEnd(10000, "com.galvonex.networksdk.", "okhttp3.", "com.alnedex.upgrade.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (signedIn != null) {
            signedIn.close();
            return;
        }
        if (backend != null) {
            backend.close();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /** The about screen opened from the settings, its version text tapped five times in quick succession. */
    public static ColorEggsActivity openByFiveTaps() throws Exception {
        AboutActivity about = AboutActivityTest.openAbout().get();
        // The first tap comes more than the tap window after the screen opened; each later one
        // within it counts down, shown in a toast.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View version = about.findViewById(R.id.tv_yzjversion);
        for (int tap = 1; tap <= 4; tap++) {
            version.performClick();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 more taps to the developer settings", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(about).getNextStartedActivity());
        version.performClick();
        Intent open = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(ColorEggsActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ColorEggsActivity.class, open).setup().get();
    }

    /** The row of the developer settings that shows the label, tapped: the screen it starts. */
    public static Intent tapRow(ColorEggsActivity eggs, String label) {
        RecyclerView list = eggs.findViewById(R.id.rv_setting_list);
        ShownTexts.laidOutTexts(list);
        ShownTexts.rowShowing(list, label).performClick();
        return Shadows.shadowOf(eggs).getNextStartedActivity();
    }

    @Test
    public void fiveQuickTapsOnTheVersionOpenTheDeveloperSettings() throws Exception {
        Me.get().id = "u1121";
        Me.get().openId = "o1121";
        Me.get().open_eid = "e1121";
        ShadowEnvironment.addExternalDir("sdcard");
        // The about screen's update check asks the backend; it answers nothing here.
        backend = new LocalBackend((path, body) -> null);
        ColorEggsActivity eggs = openByFiveTaps();

        assertTrue(ShownTexts.screenTexts(eggs).contains("Developer settings"));
        List<String> rows = ShownTexts.laidOutTexts(eggs.findViewById(R.id.rv_setting_list));
        assertTrue(rows.toString(), rows.contains("Push settings") && rows.contains("Traffic statistics")
                && rows.contains("Web core") && rows.contains("Hybrid development settings"));
        // A row leads on to its screen.
        assertEquals(PushSettingActivity.class.getName(), tapRow(eggs, "Push settings").getComponent().getClassName());
        Intent flutter = tapRow(eggs, "Flutter settings");
        assertEquals(FlutterSettingActivity.class.getName(), flutter.getComponent().getClassName());
        FlutterSettingActivity settings = Robolectric.buildActivity(FlutterSettingActivity.class, flutter).setup().get();
        assertTrue(ShownTexts.screenTexts(settings).toString(), ShownTexts.screenTexts(settings).contains("flutter 开关相关设置"));
    }

    @Test
    public void aLightAppsLoadPathSetInTheHybridSettingsIsWhereItsTabLoadsFrom() throws Exception {
        // Signed in, with a light app's tab in the home's menu; the about screen's update check
        // gets no answer.
        Map<String, String> answers = new HashMap<>();
        answers.put(SignedInHome.MENU_PATH, "{\"success\":true,\"data\":" + MENU + "}");
        signedIn = new SignedInHome("1121", answers);
        AppPrefs.getInstance().putString("menu_from_server_o1121_e1121", MENU);
        ColorEggsActivity eggs = openByFiveTaps();
        Intent open = tapRow(eggs, "Hybrid development settings");
        assertEquals(HybridColorEggsActivity.class.getName(), open.getComponent().getClassName());
        HybridColorEggsActivity hybrid = Robolectric.buildActivity(HybridColorEggsActivity.class, open).setup().get();
        assertEquals(View.GONE, hybrid.findViewById(R.id.rl_add_item).getVisibility());

        // Turned on: stored, and the add button and list shown.
        hybrid.findViewById(R.id.rl_enable_hybrid_setting).performClick();
        assertTrue(AppPrefs.isHybridColorEggsEnable());
        assertEquals(View.VISIBLE, hybrid.findViewById(R.id.rl_add_item).getVisibility());
        // An entry added for a light app, its load path typed and ticked.
        hybrid.findViewById(R.id.btn_add_item).performClick();
        RecyclerView list = hybrid.findViewById(R.id.rv_setting_list);
        ShownTexts.laidOutTexts(list);
        View entry = list.getChildAt(0);
        ((EditText) entry.findViewById(R.id.et_app_id)).setText("a1121");
        ((EditText) entry.findViewById(R.id.et_app_path)).setText(PATH);
        ((CheckBox) entry.findViewById(R.id.cb_select)).setChecked(true);
        hybrid.finish();

        // Opened again, the screen shows the switch on and the entry.
        HybridColorEggsActivity again = Robolectric.buildActivity(HybridColorEggsActivity.class,
                tapRow(eggs, "Hybrid development settings")).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_enable_hybrid_setting)).isChecked());
        List<String> shown = ShownTexts.laidOutTexts(again.findViewById(R.id.rv_setting_list));
        assertTrue(shown.toString(), shown.contains("a1121") && shown.contains(PATH));

        // The light app's tab in the home loads straight from the entry's path.
        Fragment tab = signedIn.openSecondTab();
        assertTrue(String.valueOf(tab), tab instanceof CustomLightAppFragment);
        assertEquals(PATH, WebPages.page(signedIn.home.get()).getLastLoadedUrl());
    }

    @Test
    public void entriesTypedBeforeAnotherIsAddedEachKeepTheirOwnAppIdAndPath() throws Exception {
        Me.get().id = "u1121";
        Me.get().openId = "o1121";
        Me.get().open_eid = "e1121";
        ShadowEnvironment.addExternalDir("sdcard");
        // The about screen's update check asks the backend; it answers nothing here.
        backend = new LocalBackend((path, body) -> null);
        // No hybrid settings yet (the settings store keeps what an earlier test's app saved).
        AppPrefs.setHybridColorEggsEnable(false);
        AppPrefs.setHybridColorEggsSetting("{}");
        ColorEggsActivity eggs = openByFiveTaps();
        HybridColorEggsActivity hybrid = Robolectric.buildActivity(HybridColorEggsActivity.class,
                tapRow(eggs, "Hybrid development settings")).setup().get();
        hybrid.findViewById(R.id.rl_enable_hybrid_setting).performClick();
        RecyclerView list = hybrid.findViewById(R.id.rv_setting_list);

        // Two entries added, each typed into with its own app id and path; then a third added
        // while the second's path still has the focus.
        for (int row = 0; row < 2; row++) {
            hybrid.findViewById(R.id.btn_add_item).performClick();
            ShownTexts.laidOutTexts(list);
            View entry = list.getChildAt(row);
            for (int field : new int[] {R.id.et_app_id, R.id.et_app_path}) {
                EditText edit = entry.findViewById(field);
                assertTrue(edit.requestFocus());
                edit.setText(field == R.id.et_app_id ? "a112" + row : PATH + "?entry=" + row);
            }
        }
        hybrid.findViewById(R.id.btn_add_item).performClick();
        ShownTexts.laidOutTexts(list);
        hybrid.finish();

        // Opened again, the screen shows each entry with its own app id and path.
        HybridColorEggsActivity again = Robolectric.buildActivity(HybridColorEggsActivity.class,
                tapRow(eggs, "Hybrid development settings")).setup().get();
        List<String> shown = ShownTexts.laidOutTexts(again.findViewById(R.id.rv_setting_list));
        // Each row: its tick box (no text), app id and path; the third entry is still empty.
        assertEquals(List.of("", "a1120", PATH + "?entry=0", "", "a1121", PATH + "?entry=1", "", "", ""), shown);
    }
}
