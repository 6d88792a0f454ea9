package com.galvonex.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.activity.GeneralSettingActivity;
import com.ocrm.im.BackgroundWork;
import com.ocrm.im.R;

import java.util.Locale;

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
 * The language choice of the settings, opened from the general settings' language row: the screen
 * lists the app's languages, and a language picked
 * and confirmed with the title bar's button is stored where the app reads it, applied to the app's
 * resources, and the app starts over (at the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void choosingChineseStoresAndAppliesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String storedBefore = AppPrefs.getAppLocal();
        Locale localeBefore = Locale.getDefault();
        LocaleList localesBefore = LocaleList.getDefault();
        Configuration configBefore = new Configuration(app.getResources().getConfiguration());
        // Signed in, as the settings are reached (from the Me page).
        boolean loggedInBefore = AppPrefs.isLoggedIn();
        String tokenBefore = UserPrefs.getToken();
        String tokenSecretBefore = UserPrefs.getTokenSecret();
        Me.get().id = "u10";
        Me.get().openId = "o10";
        AppPrefs.setLoggedIn(true);
        UserPrefs.saveToken("token-u10", "secret-u10");
        // A shared storage volume, as in SignedInStartTest (the network client's user agent reads the device id).
        ShadowEnvironment.addExternalDir("sdcard");
        try {
            // The general settings (opened as the settings hub opens them) start the language choice.
            GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class,
                    new Intent(app, GeneralSettingActivity.class)).setup().get();
            settings.findViewById(R.id.layout_change_language).performClick();
            Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(ChangeLanguageActivity.class.getName(), open.getComponent().getClassName());
            ChangeLanguageActivity screen = Robolectric.buildActivity(ChangeLanguageActivity.class, open).setup().get();

            RecyclerView list = screen.findViewById(R.id.language_list);
            AppLanguage[] languages = AppLanguage.values();
            assertEquals(languages.length, list.getChildCount());
            for (int i = 0; i < languages.length; i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_change_language_name);
                assertEquals(app.getString(languages[i].textResId), name.getText().toString());
            }

            list.getChildAt(AppLanguage.CHINESE.ordinal()).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The check mark moves to the chosen row.
            assertEquals(View.VISIBLE, list.getChildAt(AppLanguage.CHINESE.ordinal())
                    .findViewById(R.id.iv_change_language_choose).getVisibility());

            screen.findViewById(R.id.btn_right).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            // Stored as the app stores it (the enum's JSON) and read back through the app's getters.
            assertEquals("\"CHINESE\"", AppPrefs.getInstance().getStringOrDefault("app_local", ""));
            assertEquals(AppLanguage.CHINESE, AppLanguageManager.getSavedLanguage());
            assertTrue(AppLanguageManager.isChinese());
            assertEquals("zh", AppLanguageManager.getLanguageCode());
            // Applied to the app's resources (the test device runs in English).
            assertEquals(Locale.CHINESE, app.getResources().getConfiguration().getLocales().get(0));
            assertTrue(screen.isFinishing());

            Intent restart = Shadows.shadowOf(app).getNextStartedActivity();
            // Signed in on a phone: the app starts over at the home screen.
            assertEquals(HomeMainFragmentActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

            // A screen opened after the change runs in the chosen language and marks it in the list.
            ChangeLanguageActivity again = Robolectric.buildActivity(ChangeLanguageActivity.class,
                    new Intent(app, ChangeLanguageActivity.class)).setup().get();
            assertEquals("zh", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
            RecyclerView againList = again.findViewById(R.id.language_list);
            for (AppLanguage language : languages) {
                assertEquals(language == AppLanguage.CHINESE ? View.VISIBLE : View.GONE, againList.getChildAt(
                        language.ordinal()).findViewById(R.id.iv_change_language_choose).getVisibility());
            }
        } finally {
            // The server save of the choice ends (it fails: nothing listens) before the test does.
            BackgroundWork.awaitEnd(5000, "com.galvonex.networksdk.", "okhttp3.");
            // Other tests read the language: the stored choice and the locale go back as they were.
            AppPrefs.saveAppLocal(storedBefore);
            LocaleList.setDefault(localesBefore);
            Locale.setDefault(localeBefore);
            app.getResources().updateConfiguration(configBefore, app.getResources().getDisplayMetrics());
            DateUtilsFollowLocale.refreshFormatters();
            NetManager.getInstance().setLanguage(AppLanguageManager.getLanguageTag());
            AppPrefs.setLoggedIn(loggedInBefore);
            UserPrefs.saveToken(tokenBefore, tokenSecretBefore);
        }
    }
}
