package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start of a signed-in user: the launcher under the manifest's Application, with the state a
 * login leaves (the signed-in flag, the open token, the user), hands on to the home screen of this
 * device and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void signedInStartOpensHome() {
        // 8 MB free and a shared storage volume, as in AppStartTest.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        ShadowEnvironment.addExternalDir("sdcard");
        // Started on this device before (it has its device id) and signed in since.
        AppPrefs.setAppFirstCreate(false);
        AppPrefs.setLoggedIn(true);
        AppSPConfigModule.getInstance().setOpenToken("open-token-1");
        Me.get().id = "u1";
        Me.get().openId = "o1";

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen shows for its countdown (at most 3 s) before it moves on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        System.out.println("start -> " + next.getComponent().getClassName());
        // A phone: the plain home screen (a foldable or pad would get the two-pane one).
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
