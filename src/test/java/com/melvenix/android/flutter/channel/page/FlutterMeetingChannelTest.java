/*
 * Robolectric tests for the Flutter single-chat call page, each opening it from a plain host
 * activity by a native route push and then driving it with data and ui channel calls. The first
 * test grants the notification permission, then posts a call notification and removes it, finding
 * it by the id the channel class derives from the room id. The second stores a colleague, reads
 * their details back, and shows a meeting invite first without and then with the overlay
 * permission. It then shares a meeting card and starts and stops the foreground notification
 * service. Each test signs in at its start, and the session is closed after it.
 */
package com.melvenix.android.flutter.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.easyfloat.EasyFloat;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.flutter.activity.FlutterSingleChatActivity;
import com.melvenix.android.flutter.channel.handler.biz.BreenoMeetChannelMethod;
import com.melvenix.android.flutter.service.FlutterNotificationForegroundService;
import com.ocrm.im.FlutterPages;
import com.ocrm.im.ShownTexts;
import com.ocrm.im.SignedInHome;
import com.ocrm.im.StoredPeople;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

/**
 * The single-chat call page drawn by Flutter, pushed by a Flutter page, as its Dart page calls the
 * BreenoMeet group: the incoming call's notification posted, and removed (another room's removal leaving it);
 * a stored colleague's details, and their meeting invite shown in a float over the app and dismissed (without
 * the overlay permission a dialog asks first; declined, the page hears there is none); the meeting's card
 * shared through the forwarding picker, and the notification service kept in the foreground and stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMeetingChannelTest {

    /**
     * Set as the first step of each test, each with its own number, and closed by endProcess after
     * it.
     */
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
        // The call map becomes the route's arguments; the started intent is then expected to name
        // the single-chat activity.
        FlutterPages.pushNativeRoute("callKit_single_chat_page", call);
        Intent open = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(FlutterSingleChatActivity.class.getName(), open.getComponent().getClassName());
        FlutterSingleChatActivity page = Robolectric.buildActivity(FlutterSingleChatActivity.class, open).setup().get();

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE));
        // The id comes from the channel class's own static method, so the test finds the posted
        // notification without repeating how the id is derived.
        int id = BreenoMeetChannelMethod.toNotificationId("room-1575");
        FlutterPages.send(FlutterPages.DATA, "pushCallNotification",
                Map.of("meetName", "Site review", "userName", "Tove Lind", "roomId", "room-1575"));
        // The notification is read only after the main looper is idled, so a post queued on that
        // looper has run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Notification posted = notifications.getNotification(id);
        assertNotNull(posted);
        // The pending intent is unwrapped to the intent it was made from, to check that a tap
        // opens the push action screen.
        Intent tapped = Shadows.shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.melvenix.android.ui.activity.PushActionActivity", tapped.getComponent().getClassName());

        // Another room's removal leaves it; its own removes it.
        FlutterPages.send(FlutterPages.DATA, "removeCallNotification", Map.of("roomId", "room-1576", "removeType", "hangUp"));
        assertNotNull(notifications.getNotification(id));
        FlutterPages.send(FlutterPages.DATA, "removeCallNotification", Map.of("roomId", "room-1575", "removeType", "hangUp"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(id));
    }

    @Test
    public void theCallPageShowsAColleaguesMeetingInvite() throws Exception {
        signedIn = new SignedInHome("2903", Map.of());
        // This runs before the insert, so any cache reset happens before the colleague is stored
        // and not after.
        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
            DatabaseMigrateUtils.resetPersonCache();
        }
        PersonDetail inviter = StoredPeople.person("u2904", "Tove Lind");
        inviter.department = "Site works";
        // The department set above is what the float is later expected to show among its texts.
        XTPersonDataHelper.getInstance().insertOrUpdate(inviter);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterPages.pushNativeRoute("callKit_single_chat_page", new HashMap<>(Map.of("userName", "Tove Lind", "roomId", "room-2903")));
        FlutterSingleChatActivity page = Robolectric.buildActivity(FlutterSingleChatActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();

        // The "person" value comes back as one string, so the name is searched inside it rather
        // than read as a field.
        String person = (String) ((Map<?, ?>) FlutterPages.data("getPersonInfo",
                Map.of("isBreeno", "1", "personId", "u2904"))).get("person");
        assertTrue(person, person.contains("Tove Lind"));

        Map<String, Object> invite = new HashMap<>();
        invite.put("userId", "u2904");
        invite.put("meetingName", "Site review");
        invite.put("meetingId", "room-2903");
        invite.put("meetingCode", "290329");
        invite.put("passWord", "pw2903");
        invite.put("webLink", "http://127.0.0.1/meet/2903");
        // Without the overlay permission a dialog asks first; declined, the page hears there is none.
        FlutterPages.Reply asked = FlutterPages.send(FlutterPages.UI, "showMeetingAletView", invite);
        // The permission dialog may appear later than the send, so the test waits until one is
        // shown before clicking.
        ShownTexts.await(() -> ShadowDialog.getLatestDialog() != null);
        // The left button is the one clicked to decline.
        ShadowDialog.getLatestDialog().findViewById(com.galvonex.core.foundation.R.id.mydialog_btn_left).performClick();
        // The reply to the earlier send is read only after the click, because it is expected to
        // come from the dialog's answer.
        assertEquals(Boolean.FALSE, ((Map<?, ?>) asked.result).get("hasPermission"));
        assertTrue(!EasyFloat.hasFloat("FLUTTER_INCALL"));

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays allowed, the show returns directly through ui() and reports the permission
        // as present.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) FlutterPages.ui("showMeetingAletView", invite)).get("hasPermission"));
        View shown = EasyFloat.getFloatView("FLUTTER_INCALL");
        // Waits until the float shows the inviter's name and returns all its texts, so the
        // department can then be checked among them.
        List<String> texts = ShownTexts.awaitText(shown, "Tove Lind");
        assertTrue(texts.toString(), texts.contains("Site works"));

        FlutterPages.send(FlutterPages.UI, "dismissMeetingAletView", null);
        // The same float key is checked after dismissal, so the show and the dismiss are expected
        // to act on one float.
        assertTrue(!EasyFloat.hasFloat("FLUTTER_INCALL"));

        // The meeting's card shared: the forwarding picker opens with it.
        Map<String, Object> card = new HashMap<>();
        card.put("roomName", "Site review");
        // The card's time is the current time in milliseconds and is not checked.
        card.put("updateTime", System.currentTimeMillis());
        card.put("userName", "Tove Lind");
        card.put("webLink", "http://127.0.0.1/meet/2903");
        card.put("meetInfoName", "J2904");
        FlutterPages.send(FlutterPages.DATA, "shareBreenoCardToChat", card);
        Intent forward = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("Site review", forward.getStringExtra("title"));
        assertEquals("http://127.0.0.1/meet/2903", forward.getStringExtra("webLink"));
        // Title and link are expected to pass through unchanged, while the content only has to
        // include the card's user name.
        assertTrue(forward.getStringExtra("content"), forward.getStringExtra("content").contains("Tove Lind"));

        // While the meeting runs, the app keeps its notification service in the foreground (a permission the
        // phone grants on install).
        Shadows.shadowOf(page.getApplication()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
        FlutterPages.send(FlutterPages.DATA, "startForegroundService", Map.of("name", "Site review", "content", "In the meeting"));
        // The started service is read from the page's shadow, so the call is expected to start it
        // from the page's context.
        Intent service = Shadows.shadowOf(page).getNextStartedService();
        assertEquals(FlutterNotificationForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("In the meeting", service.getStringExtra("content"));
        // The stop takes no arguments; a stop recorded for the same service class is expected.
        FlutterPages.send(FlutterPages.DATA, "stopForegroundService", null);
        assertEquals(FlutterNotificationForegroundService.class.getName(),
                Shadows.shadowOf(page).getNextStoppedService().getComponent().getClassName());
    }
}
