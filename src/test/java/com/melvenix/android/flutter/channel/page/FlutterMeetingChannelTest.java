package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.flutter.activity.FlutterSingleChatActivity;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.SignedInHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The single-chat call page drawn by Flutter, pushed by a Flutter page, as its Dart page calls the
 * BreenoMeet group: the incoming call's notification posted, and removed (another room's removal leaving it).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMeetingChannelTest {

    private SignedInHome signedIn;

    @After
    public void endProcess() throws Exception {
        signedIn.close();
    }

    @Test
    public void theCallPagePostsAndRemovesTheCallNotification() throws Exception {
        signedIn = new SignedInHome("1575", Map.of());
        // The user let the app post notifications.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> call = new HashMap<>();
        call.put("userName", "Tove Lind");
        call.put("roomId", "room-1575");
        FlutterPages.pushNativeRoute("callKit_single_chat_page", call);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FlutterSingleChatActivity.class.getName(), open.getComponent().getClassName());
        FlutterSingleChatActivity page = Robolectric.buildActivity(FlutterSingleChatActivity.class, open).setup().get();

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE));
        int id = BreenoMeetChannelMethod.toNotificationId("room-1575");
        FlutterPages.send(FlutterPages.DATA, "pushCallNotification",
                Map.of("meetName", "Site review", "userName", "Tove Lind", "roomId", "room-1575"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Notification posted = notifications.getNotification(id);
        assertNotNull(posted);
        Intent tapped = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.melvenix.android.ui.activity.PushActionActivity", tapped.getComponent().getClassName());

        // Another room's removal leaves it; its own removes it.
        FlutterPages.send(FlutterPages.DATA, "removeCallNotification", Map.of("roomId", "room-1576", "removeType", "hangUp"));
        assertNotNull(notifications.getNotification(id));
        FlutterPages.send(FlutterPages.DATA, "removeCallNotification", Map.of("roomId", "room-1575", "removeType", "hangUp"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(id));
    }
}
