package com.ocrm.im;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.oppo.im.autosize.device.PadAndFoldUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The state a sign-in leaves for user "u" + number (open id "o" + number, company "e" + number: the flag,
 * the open token, the login's token, the bundled menu), a backend that keeps the session valid and answers
 * the given paths, and the home started as the launcher starts it; closed as the app's process ends.
 */
public final class SignedInHome {

    private static final String REFRESH_KEY_PATH = "/login-service/login/sessionkey/refresh";
    /** The server's tab menu, which the home asks for as it starts. */
    public static final String MENU_PATH = "/app-manager/app-navigation/client/tab-list";

    public final LocalBackend backend;
    public ActivityController<HomeMainFragmentActivity> home;

    public SignedInHome(String number, Map<String, String> answers) throws Exception {
        backend = new LocalBackend((path, body) -> REFRESH_KEY_PATH.equals(path)
                ? "{\"responseBody\":{\"success\":true}}" : answers.get(path));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-" + number);
        // The login's token: a home started without it signs its user out at once.
        UserPrefs.saveToken("token-" + number, "secret-" + number);
        Me.get().id = "u" + number;
        Me.get().openId = "o" + number;
        Me.get().open_eid = "e" + number;
        try (InputStream menu = RuntimeEnvironment.getApplication().getAssets().open("menu/menu_default.json")) {
            AppPrefs.getInstance().putString("menu_from_server_o" + number + "_e" + number,
                    new String(menu.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public HomeMainFragmentActivity start() {
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        return home.get();
    }

    /** Starts the home, lets it take its menu from the backend, taps the footer's second tab and gives what it shows. */
    public Fragment openSecondTab() throws InterruptedException {
        start();
        ShownTexts.await(() -> backend.request(MENU_PATH) != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView footer = home.get().findViewById(R.id.footer_grid_menu);
        ShownTexts.laidOutTexts(footer);
        footer.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return FoldUtils.getSelectedFragment(home.get()).get();
    }

    public void close() throws Exception {
        if (home != null) {
            home.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The IM service's proxy is static and would end with the process: cleared, it does not rebind
        // (without end, its bind answered with no binder here) when the next test's activity starts.
        MarsServiceProxy.getInstance().destroyService();
        BackgroundWork.awaitEnd(5000, "com.melvenix.android.dao.", "com.galvonex.networksdk.", "okhttp3.");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        backend.close();
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
        // The fold answers are kept for the process (the parallel-window flag, the pad check, the screen's
        // fold status): a new process works them out again for its own screen.
        FoldUIConfigUtils.inMagicWindow = null;
        PadAndFoldUtils.isPad = null;
        ReflectionHelpers.setStaticField(ResponsiveUIConfig.class, "instance", null);
    }
}
