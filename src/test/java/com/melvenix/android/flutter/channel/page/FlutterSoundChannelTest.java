package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.melvenix.android.flutter.activity.FlutterSoundTransparentActivity;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The sound permission page drawn by Flutter, as a group's voice switch opens it when the app may not
 * notify, calling the Sound group: whether the app may notify, the system's notification settings opened,
 * and the page closed by its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSoundChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theSoundPageAsksForNotificationsAndCloses() throws Exception {
        signedIn = new SignedInHome("1585", Map.of());
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("type", "notification");
        arguments.put("groupId", "crew-1585");
        FlutterSoundTransparentActivity.Companion.start(group, arguments, "sound_permission_page", -1);
        Intent open = Shadows.shadowOf(group).getNextStartedActivity();
        assertEquals("sound_permission_page", open.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        FlutterSoundTransparentActivity page = Robolectric.buildActivity(FlutterSoundTransparentActivity.class, open)
                .setup().get();

        // Notifications turned off for the app: the page is told so.
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        Shadows.shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals(Boolean.FALSE, FlutterPages.data("biz_sound.getNotifyEnable", null));

        // The page's button opens the app's notification settings.
        FlutterPages.send(FlutterPages.DATA, "biz_sound.startNotify", null);
        Intent settings = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(page.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // The page's answer closes it.
        assertFalse(page.isFinishing());
        FlutterPages.send(FlutterPages.UI, "soundPermissionDialogDismiss", Map.of("success", true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
