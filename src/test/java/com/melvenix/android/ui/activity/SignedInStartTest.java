package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.data.db.PersonalDatabase;
import com.melvenix.android.dao.MelvenixDbBuilder;
import com.melvenix.android.dao.XTGroupListLoader;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ocrm.im.BackgroundWork;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start of a signed-in user: the launcher under the manifest's Application, with the state a
 * login leaves (the signed-in flag, the open token, the user), hands on to the home screen of this
 * device and closes itself; the home's message tab lists the conversations stored for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    /**
     * The app's process ends with each test; its Application registered the IM client once, and the
     * home's user databases close with it.
     */
    @After
    public void endProcess() throws InterruptedException {
        EventBus.getDefault().unregister(IMClient.getInstance());
        // The IM service's proxy is static: cleared, it does not rebind when the next test's activity starts.
        MarsServiceProxy.getInstance().destroyService();
        // The message tab's last list load ends before the databases close under it.
        BackgroundWork.awaitEnd(5000, XTGroupListLoader.class.getName());
        StoreManager.resetInstance();
        MelvenixDbBuilder.closeDatabase();
        PersonalDatabase.closeDatabase();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void signedInStartOpensHome() throws Exception {
        // 8 MB free and a shared storage volume, as in AppStartTest.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // No IM service process here: its bind fails, as on a device where it cannot start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), MarsServiceNative.class));
        // Started on this device before (it has its device id) and signed in since.
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-1");
        // The login's token: a home started without it signs its user out at once.
        UserPrefs.saveToken("token-1", "secret-1");
        Me.get().id = "u1";
        Me.get().openId = "o1";
        // The home's tabs, as the menu request caches them (the bundled default menu).
        try (InputStream menu = RuntimeEnvironment.getApplication().getAssets().open("menu/menu_default.json")) {
            AppPrefs.getInstance().putString(String.format("menu_from_server_%s_%s", Me.get().openId,
                    Me.get().open_eid), new String(menu.readAllBytes(), StandardCharsets.UTF_8));
        }
        Group group = new Group();
        group.groupId = "g-home-1";
        group.groupName = "Design team";
        group.groupType = 2;
        group.lastMsgSendTime = "2026-12-01 10:00:00";
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).bulkUpsertGroups(List.of(group), false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen shows for its countdown (at most 3 s) before it moves on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        System.out.println("start -> " + next.getComponent().getClassName());
        // A phone: the plain home screen (a foldable or pad would get the two-pane one).
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        // The list's loader reads the database on a background thread; its result reaches the main looper.
        for (int i = 0; i < 50 && !shows(home.getWindow().getDecorView(), "Design team"); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(shows(home.getWindow().getDecorView(), "Design team"));
    }
}
