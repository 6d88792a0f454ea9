package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galvonex.im.client.IMClient;
import com.galvonex.utils.DeviceIDManager;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.flutter.activity.FlutterLoginActivity;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the launcher under the manifest's Application, signed out, gets a device id and hands
 * on to the login screen, closing itself. Run alone it prints the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The app's process ends with each test; its Application registered the IM client once. */
    @After
    public void endProcess() {
        EventBus.getDefault().unregister(IMClient.getInstance());
    }

    @Test
    public void signedOutStartOpensLogin() {
        // A new process: no device id held in memory yet (the manager keeps the one an earlier test's requests
        // fetched, as a process would until it ends).
        ReflectionHelpers.setStaticField(DeviceIDManager.class, "instance", null);
        // A new install: its settings store is empty (AppPrefs keeps the store an earlier test's app opened,
        // with that start's "first start" mark cleared).
        AppPrefs.clearAll();
        // 2,000 free blocks of 4 KB: 8 MB, above the 5 MB the start needs.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 2000, 2000);
        // A shared storage volume, as on a device (the storage permission check reads the first).
        ShadowEnvironment.addExternalDir("sdcard");
        // A first start on a new device has no device id yet: it asks for one and starts over.
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent restart = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, restart).setup();
        StartActivity activity = controller.get();
        // The start screen shows for its countdown (at most 3 s) before it moves on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("start -> " + next.getComponent().getClassName());
        assertEquals(FlutterLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
