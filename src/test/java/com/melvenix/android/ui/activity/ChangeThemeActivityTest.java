package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.func_skin.ThemeType;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import kotlin.Lazy;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The theme choice, opened from the general settings' theme row: the screen lists the themes
 * (follow the system, light, dark) with the current one checked; a tapped theme is stored, applied
 * (night mode, the skin's current theme) and announced, and the app starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeThemeActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    /**
     * Activities that earlier test classes in this JVM left open are still registered with
     * AppCompat, and a night-mode change recreates every registered activity; a real process holds
     * only its own, so they are dropped before this test opens its screens.
     */
    private static void forgetEarlierActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /** The store SkinMMKV keeps (opened once in the JVM, maybe under an earlier test's app). */
    private static MMKV skinStore() throws Exception {
        Field store = SkinMMKV.class.getDeclaredField("mmkv$delegate");
        store.setAccessible(true);
        return (MMKV) ((Lazy<?>) store.get(SkinMMKV.INSTANCE)).getValue();
    }

    @Test
    public void choosingDarkStoresAndAppliesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int nightModeBefore = AppCompatDelegate.getDefaultNightMode();
        boolean loggedInBefore = AppPrefs.isLoggedIn();
        String tokenBefore = UserPrefs.getToken();
        String tokenSecretBefore = UserPrefs.getTokenSecret();
        Me.get().id = "u-theme";
        Me.get().openId = "o-theme";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-u-theme", "secret-u-theme");
        ShadowEnvironment.addExternalDir("sdcard");
        forgetEarlierActivities();
        try {
            // The general settings start the theme choice from their theme row.
            GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class,
                    new Intent(app, GeneralSettingActivity.class)).setup().get();
            settings.findViewById(R.id.layout_change_theme).performClick();
            Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(ChangeThemeActivity.class.getName(), open.getComponent().getClassName());
            ChangeThemeActivity screen = Robolectric.buildActivity(ChangeThemeActivity.class, open).setup().get();

            // Every theme listed in order, the default (light) checked.
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            ThemeType[] themes = ThemeType.values();
            assertEquals(themes.length, list.getChildCount());
            for (int i = 0; i < themes.length; i++) {
                CheckedTextView row = (CheckedTextView) list.getChildAt(i);
                assertEquals(app.getString(themes[i].getTextResId()), row.getText().toString());
                assertEquals(themes[i] == ThemeType.LIGHT, row.isChecked());
            }

            list.getChildAt(ThemeType.BLACK.ordinal()).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // Stored: the chosen position and the theme's name.
            assertEquals(ThemeType.BLACK.ordinal(), SkinMMKV.INSTANCE.getChooseThemeIndex());
            assertEquals("black", skinStore().getString("currThemeName", ""));
            // Applied: night mode on, the skin reads dark resources.
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            assertFalse(SkinManager.INSTANCE.isLightTheme());
            assertEquals("black", SkinManager.INSTANCE.getThemeName());

            // Announced to the app's listeners, and the app starts over at its launcher screen.
            List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
            assertTrue(broadcasts.stream().anyMatch(i -> "action_theme_style_change".equals(i.getAction())));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Intent restart = null;
            for (Intent started = Shadows.shadowOf(app).getNextStartedActivity(); started != null;
                    started = Shadows.shadowOf(app).getNextStartedActivity()) {
                if (launch.getComponent().equals(started.getComponent())) {
                    restart = started;
                }
            }
            assertEquals(launch.getComponent(), restart == null ? null : restart.getComponent());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        } finally {
            // Network work the screens started ends before the test does.
            BackgroundWork.awaitEnd(5000, "com.galvonex.networksdk.", "okhttp3.");
            // Other tests read the theme: back to the light default, nothing chosen.
            SkinMMKV.INSTANCE.setChooseThemeIndex(ThemeType.LIGHT.ordinal());
            SkinManager.INSTANCE.applyConfiguration(app.getResources().getConfiguration(), false, null);
            skinStore().removeValueForKey("chooseThemeIndex");
            skinStore().removeValueForKey("currThemeName");
            AppCompatDelegate.setDefaultNightMode(nightModeBefore);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            AppPrefs.setLoggedIn(loggedInBefore);
            UserPrefs.saveToken(tokenBefore, tokenSecretBefore);
        }
    }
}
