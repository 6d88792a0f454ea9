/*
 * Tests the storage page that the settings page opens. The test signs in a test user, gives the
 * phone's shared storage fixed block counts and writes a 64 KiB picture into the image cache. It
 * then opens the settings page and pushes the storage route from it. Through the page's channel it
 * asks for the storage figures and clears the caches. Each test assigns the session field, and the
 * After method closes it.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.galvonex.utils.YZJFileUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.FlutterBoostFixedActivity;
import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The storage page drawn by Flutter, pushed from the settings page, as its Dart page calls the
 * StorageSpaceData group: the phone's and the app's storage measured, and the caches cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterStorageChannelTest {

    /**
     * Assigned at the start of each test so that endProcess can close the same session.
     */
    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theStoragePageMeasuresAndClearsTheCaches() throws Exception {
        signedIn = new SignedInHome("1580", Map.of());
        // The phone's shared storage: 1000 blocks, 400 of them free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // The picture is written before the pages open, so removeCache finds a real file and the
        // final exists() check shows that it was deleted.
        File cached = new File(YZJFileUtils.getImageCachePath(), "photo-1580.jpg");
        // The image cache folder may not exist in a fresh test sandbox, and Files.write would fail
        // without it.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[64 * 1024]);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPersonalSettingActivity.Companion.start(new HashMap<>(), 0, "systemSetting", home);
        Activity settings = Robolectric.buildActivity(FlutterPersonalSettingActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        FlutterPages.pushFlutterRoute("storageSpaceSetting", new HashMap<>(), true);
        // The storage page is started from the settings activity, so its Intent is read from the
        // settings activity's shadow.
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(FlutterBoostFixedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("storageSpaceSetting", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        Robolectric.buildActivity(FlutterBoostFixedActivity.class, open).setup();

        Map<?, ?> storage = (Map<?, ?>) FlutterPages.data("phoneStorageSpaceInfo", null);
        assertFalse(storage.toString(), ((String) storage.get("appName")).isEmpty());
        // The progress figures come back as strings, and parseInt throws if one is missing or not
        // a number.
        int appProgress = Integer.parseInt((String) storage.get("appStorageProgress"));
        int otherProgress = Integer.parseInt((String) storage.get("otherStorageProgress"));
        // Only bounds are checked here, not exact values; the map is the failure message so the
        // figures can be seen.
        assertTrue(storage.toString(), appProgress >= 50 && otherProgress <= 999);

        // Clearing the caches removes the cached picture.
        assertEquals("true", ((Map<?, ?>) FlutterPages.data("removeCache", null)).get("success"));
        assertFalse(cached.exists());
    }
}
